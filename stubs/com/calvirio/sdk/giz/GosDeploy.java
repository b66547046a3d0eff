// Stand-in for the vendor IR-remote SDK (a renamed copy of which is in src/main/java/com/calvirio; no registry serves it): the stored cloud settings (app id, secret, product keys), kept in SharedPreferences.
package com.calvirio.sdk.giz;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvirio.sdk.model.Giz;
import com.calvirio.sdk.model.YKAppInfoList;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GosDeploy {
    public static Map<String, Object> infoMap = new HashMap<>();
    private final SharedPreferences prefs;

    public GosDeploy(Context context) {
        prefs = context.getSharedPreferences("yk_giz", Context.MODE_PRIVATE);
    }

    private Giz giz() {
        Giz giz = new Gson().fromJson(prefs.getString("giz", null), Giz.class);
        return giz != null ? giz : new Giz();
    }

    public void setGiz(String json) {
        prefs.edit().putString("giz", json).commit();
    }

    public void readJSON(String json) {
    }

    public String getGIZAppID() { return giz().getApp_id(); }
    public String getGIZAppSecret() { return giz().getApp_secret(); }

    public List<String> getProductKeyList() {
        List<String> l = giz().getProduct_key();
        return l != null ? l : new ArrayList<String>();
    }

    public List<String> getPrductSecret() {
        List<String> l = giz().getProduct_secret();
        return l != null ? l : new ArrayList<String>();
    }

    public YKAppInfoList getAppInfoList() {
        String info = giz().getInfo();
        return info == null ? null : new Gson().fromJson(info, YKAppInfoList.class);
    }
}

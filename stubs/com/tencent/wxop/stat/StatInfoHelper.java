// Stand-in for Tencent MTA statistics SDK (vendor SDK, not served by a registry): only the
// members that com.tencent.wxop.stat.event.BaseEvent calls.
// Values come from the app's manifest meta-data and the SDK's preferences.
package com.tencent.wxop.stat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class StatInfoHelper {
    static String meta(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppKey(Context context) {
        return meta(context, "TA_APPKEY");
    }

    public static String getChannel(Context context) {
        return meta(context, "InstallChannel");
    }

    public static String getCustomUserId(Context context) {
        return context.getSharedPreferences("mta", Context.MODE_PRIVATE).getString("cui", null);
    }

    public static String getMid(Context context) {
        return context.getSharedPreferences("mta", Context.MODE_PRIVATE).getString("mid", null);
    }
}

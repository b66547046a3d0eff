package cn.calvito.lskj.utils;

import cn.calvito.lskj.base.GatewayInfoBackUpBean;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Gson type token that keeps the ArrayList<GatewayInfoBackUpBean> element type, which erasure
 * would otherwise lose in fromJson.
 */
class BackUpUtils$1$1 extends TypeToken<ArrayList<GatewayInfoBackUpBean>> {
    final BackUpHelper$1 parent;

    BackUpUtils$1$1(BackUpHelper$1 parent) {
        this.parent = parent;
    }
}

/*
 * Captures ArrayList<GatewayInfoBackUpBean> as a Gson TypeToken so the backup list JSON parses
 * into typed beans.
 */
package cn.calvito.lskj.utils;

import cn.calvito.lskj.base.GatewayInfoBackUpBean;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class BackupListType extends TypeToken<ArrayList<GatewayInfoBackUpBean>> {
    final BackupListCallback parent;

    BackupListType(BackupListCallback parent) {
        this.parent = parent;
    }
}

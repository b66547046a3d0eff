/*
 * After the device-name string is stored, records this gateway in the backup list with its id, its
 * title and the current time in milliseconds. It then writes the whole list back under
 * GatewayInfoBackup, with BackupListSavedCallback as the next step.
 */
package cn.calvito.lskj.utils;

import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.lskj.base.GatewayInfoBackUpBean;

import com.google.gson.Gson;
import com.quanofen.domain.ResponseMessage;
import com.quanofen.net.ApiClient;

import java.util.ArrayList;

class DeviceNamesSavedCallback extends StringCallback {
    final BackupListCallback parent;
    final ArrayList backupList;

    DeviceNamesSavedCallback(BackupListCallback parent, ArrayList backupList) {
        this.parent = parent;
        this.backupList = backupList;
    }

    @Override
    public void onSuccess(String response) {
        Logger2.error("[BackUpUtils]备份4：" + response);
        if (response.length() > 0) {
            ResponseMessage responseMessage = new Gson().fromJson(response, ResponseMessage.class);
            if (responseMessage.isSuccess()) {
                GatewayInfoBackUpBean bean = new GatewayInfoBackUpBean();
                bean.setId(this.parent.gatewayInfo.getId());
                bean.setName(this.parent.gatewayInfo.getTitle());
                bean.setTime(System.currentTimeMillis() + "");
                // Matching relies on GatewayInfoBackUpBean.equals: an equal entry is replaced in
                // place, otherwise the bean is appended. backupList must be non-null at this
                // point.
                int idx = backupList.indexOf(bean);
                if (idx == -1) {
                    backupList.add(bean);
                } else {
                    backupList.set(idx, bean);
                }

                String backupListStr = new Gson().toJson(backupList);
                Logger2.error("[BackUpUtils]备份5：" + backupListStr);
                ApiClient.addKvStorage(SdkApplication.getInstance().getToken(), "GatewayInfoBackup", backupListStr, 2, new BackupListSavedCallback(this));
            }
        }
    }

    @Override
    public void onError(AppException e) {

    }
}

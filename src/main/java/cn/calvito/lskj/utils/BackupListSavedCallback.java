/*
 * Final step of the backup chain: when the server accepts the updated backup list, stores the
 * current time in preferences under BACKUP_TIME_FLAG followed by the gateway id. The gateway is
 * reached through DeviceNamesSavedCallback and BackupListCallback.
 */
package cn.calvito.lskj.utils;

import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.tools.PrefsUtil;

import com.google.gson.Gson;
import com.quanofen.domain.ResponseMessage;

class BackupListSavedCallback extends StringCallback {
    final DeviceNamesSavedCallback parent;

    BackupListSavedCallback(DeviceNamesSavedCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(String response) {
        Logger2.error("[BackUpUtils]备份6：" + response);
        // An empty reply, or one not marked successful, leaves the stored time unchanged.
        if (response.length() > 0) {
            ResponseMessage responseMessage = new Gson().fromJson(response, ResponseMessage.class);
            if (responseMessage.isSuccess()) {
                PrefsUtil.getInstance().putValue("BACKUP_TIME_FLAG" + this.parent.parent.gatewayInfo.getId(), System.currentTimeMillis());
            }
        }
    }

    @Override
    public void onError(AppException e) {

    }
}

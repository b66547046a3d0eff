/*
 * Handles the reply to a delete-device call. Both branches go through Logger2.error, success
 * included, with the exception message or the raw reply appended.
 */
package cn.calvito.le_android_sdk.LAN;

import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.protocol.Logger2;

/**
 * Callback for the device deletion request; both outcomes are only logged.
 */
class DeleteDeviceCallback extends StringCallback {
    final LanCommandSender outer;

    DeleteDeviceCallback(LanCommandSender lanCommandSender) {
        this.outer = lanCommandSender;
    }

    @Override
    public void onError(AppException e) {
        Logger2.error("删除子设备失败deleteDevice：" + e.getMessage());
    }

    @Override
    public void onSuccess(String response) {
        // Success is logged at error level too, so both results show up at the same log level.
        Logger2.error("删除子设备成功deleteDevice：" + response);
    }
}

/*
 * Callback for a backup-delete request that logs the raw reply on success and does nothing on
 * error.
 */
package cn.calvito.lskj.dialog;

import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.protocol.Logger2;

class DeleteBackupLogCallback extends StringCallback {
    final GatewayBackupDialog dialog;

    DeleteBackupLogCallback(GatewayBackupDialog backUpDialog) {
        this.dialog = backUpDialog;
    }

    @Override // cn.calvito.le_android_sdk.NET.http.callback.StringCallback
    public void onError(AppException appException) {
    }

    @Override // cn.calvito.le_android_sdk.NET.http.callback.StringCallback
    public void onSuccess(String response) {
        // No parsing or toast happens here, so the user sees no outcome from this request.
        Logger2.error("[GatewayBackupDialog]deleteBackUp 0：" + response);
    }
}

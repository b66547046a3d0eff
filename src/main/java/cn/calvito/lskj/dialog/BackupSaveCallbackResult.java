/*
 * Final step of a backup: handles the reply to the key-value storage upload, showing a success
 * toast and reloading the list through refreshBackupList, or an error toast with the server's or
 * exception's message. The progress dialog is closed on error and on any non-empty reply.
 */
package cn.calvito.lskj.dialog;

import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.protocol.Logger2;

import com.deng.zndj.R;
import com.google.gson.Gson;
import com.quanofen.domain.ResponseMessage;
import com.calvito.lskj_base.helper.ToastUtil;

class BackupSaveCallbackResult extends StringCallback {
    /**
     * Reaches the dialog through the earlier callback's dialog field.
     */
    final BackupSaveCallback callback;

    BackupSaveCallbackResult(BackupSaveCallback backupSaveCallback) {
        this.callback = backupSaveCallback;
    }

    @Override // cn.calvito.le_android_sdk.NET.http.callback.StringCallback
    public void onError(AppException appException) {
        ToastUtil.showText(callback.dialog.activity.getString(R.string.app_backup_error_txt) + appException.getMessage());
        callback.dialog.dismissProgress();
    }

    @Override // cn.calvito.le_android_sdk.NET.http.callback.StringCallback
    public void onSuccess(String response) {
        Logger2.error("[GatewayBackupDialog]备份6：" + response);
        // An empty reply skips the toast and leaves the progress dialog showing.
        if (response.length() > 0) {
            ResponseMessage responseMessage = new Gson().fromJson(response, ResponseMessage.class);
            if (responseMessage.isSuccess()) {
                ToastUtil.showToast(R.string.app_backup_success_txt);
                callback.dialog.refreshBackupList();
            } else {
                ToastUtil.showText(callback.dialog.activity.getString(R.string.app_backup_error_txt) + responseMessage.getErrorMsg());
            }
            callback.dialog.dismissProgress();
        }
    }
}

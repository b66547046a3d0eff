/*
 * Reports the result of a backup delete request with a toast: the delete-success text when the
 * reply marks success, otherwise the delete-error text followed by the server's or the exception's
 * message. It only shows toasts and changes no list or progress state.
 */
package cn.calvito.lskj.dialog;

import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.protocol.Logger2;

import com.deng.zndj.R;
import com.google.gson.Gson;
import com.quanofen.domain.ResponseMessage;
import com.calvito.lskj_base.helper.ToastUtil;

class DeleteBackupCallback extends StringCallback {
    final GatewayBackupDialog dialog;

    DeleteBackupCallback(GatewayBackupDialog backUpDialog) {
        this.dialog = backUpDialog;
    }

    @Override // cn.calvito.le_android_sdk.NET.http.callback.StringCallback
    public void onError(AppException appException) {
        ToastUtil.showText(dialog.activity.getString(R.string.app_backup_delete_error_txt) + appException.getMessage());
    }

    @Override // cn.calvito.le_android_sdk.NET.http.callback.StringCallback
    public void onSuccess(String response) {
        Logger2.error("[GatewayBackupDialog]deleteBackUp 2：" + response);
        // An empty reply is logged but shows no toast.
        if (response.length() > 0) {
            ResponseMessage responseMessage = new Gson().fromJson(response, ResponseMessage.class);
            if (responseMessage.isSuccess()) {
                ToastUtil.showToast(R.string.delete_succe);
            } else {
                ToastUtil.showText(dialog.activity.getString(R.string.app_backup_delete_error_txt) + responseMessage.getErrorMsg());
            }
        }
    }
}

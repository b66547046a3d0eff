/*
 * Second step of a backup: once the server accepts the first request, records this gateway in the
 * dialog's backup list and uploads the whole list as JSON to key-value storage under
 * GatewayInfoBackup, with BackupSaveCallbackResult handling that upload. Errors and a failed reply
 * show an error toast and dismiss the progress dialog.
 */
package cn.calvito.lskj.dialog;

import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.lskj.base.GatewayInfoBackUpBean;

import com.deng.zndj.R;
import com.google.gson.Gson;
import com.quanofen.domain.ResponseMessage;
import com.quanofen.net.ApiClient;
import com.calvito.lskj_base.helper.ToastUtil;

class BackupSaveCallback extends StringCallback {
    final GatewayBackupDialog dialog;

    BackupSaveCallback(GatewayBackupDialog backUpDialog) {
        this.dialog = backUpDialog;
    }

    @Override // cn.calvito.le_android_sdk.NET.http.callback.StringCallback
    public void onError(AppException appException) {
        ToastUtil.showText(dialog.activity.getString(R.string.app_backup_error_txt) + appException.getMessage());
        dialog.dismissProgress();
    }

    @Override // cn.calvito.le_android_sdk.NET.http.callback.StringCallback
    public void onSuccess(String response) {
        Logger2.error("[GatewayBackupDialog]备份4：" + response);
        // An empty reply does nothing, so the progress dialog stays up.
        if (response.length() > 0) {
            ResponseMessage responseMessage = new Gson().fromJson(response, ResponseMessage.class);
            if (responseMessage.isSuccess()) {
                GatewayInfoBackUpBean gatewayInfoBackUpBean = new GatewayInfoBackUpBean();
                gatewayInfoBackUpBean.setId(dialog.gatewayInfo.getId());
                gatewayInfoBackUpBean.setName(dialog.gatewayInfo.getTitle());
                // The time is the current epoch milliseconds as a string.
                gatewayInfoBackUpBean.setTime("" + System.currentTimeMillis());
                // indexOf uses GatewayInfoBackUpBean.equals; a matching entry is replaced with
                // this fresh bean, otherwise the bean is appended.
                int index = dialog.backupBeans.indexOf(gatewayInfoBackUpBean);
                if (index == -1) {
                    dialog.backupBeans.add(gatewayInfoBackUpBean);
                } else {
                    dialog.backupBeans.set(index, gatewayInfoBackUpBean);
                }
                String json = new Gson().toJson(dialog.backupBeans);
                Logger2.error("[GatewayBackupDialog]备份5：" + json);
                ApiClient.addKvStorage(SdkApplication.getInstance().getToken(), "GatewayInfoBackup", json, 2, new BackupSaveCallbackResult(this));
                // Returning here leaves the progress dialog open until the storage upload's
                // callback closes it.
                return;
            }
            ToastUtil.showText(dialog.activity.getString(R.string.app_backup_error_txt) + responseMessage.getErrorMsg());
            dialog.dismissProgress();
        }
    }
}

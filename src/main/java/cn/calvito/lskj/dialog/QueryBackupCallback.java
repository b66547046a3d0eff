/*
 * Loads the saved backup list: parses the server reply, turns its stored JSON value into the
 * dialog's list of backup beans and shows the list when it has entries. Errors, a failed reply, a
 * null key or an empty list all end in the empty hint, with a toast first for errors and failed
 * replies.
 */
package cn.calvito.lskj.dialog;

import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.lskj.base.GatewayInfoBackUpBean;
import cn.calvito.lskj.base.GatewayInfoBackUpRespon;

import com.deng.zndj.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvito.lskj_base.helper.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

class QueryBackupCallback extends StringCallback {
    final GatewayBackupDialog dialog;

    QueryBackupCallback(GatewayBackupDialog backUpDialog) {
        this.dialog = backUpDialog;
    }

    @Override // cn.calvito.le_android_sdk.NET.http.callback.StringCallback
    public void onError(AppException appException) {
        ToastUtil.showText(dialog.activity.getString(R.string.app_backup_get_error_txt) + appException.getMessage());
        dialog.showEmptyHint();
    }

    @Override // cn.calvito.le_android_sdk.NET.http.callback.StringCallback
    public void onSuccess(String response) {
        Logger2.error("[GatewayBackupDialog]查询备份成功1：" + response);
        // An empty reply leaves the view unchanged.
        if (response.length() > 0) {
            Gson gson = new Gson();
            GatewayInfoBackUpRespon gatewayInfoBackUpRespon = gson.fromJson(response, GatewayInfoBackUpRespon.class);
            if (gatewayInfoBackUpRespon.isSuccess()) {
                Logger2.error("[GatewayBackupDialog]查询备份成功2：" + gatewayInfoBackUpRespon.getResult());
                if (gatewayInfoBackUpRespon.getResult().getKey() != null) {
                    String value = gatewayInfoBackUpRespon.getResult().getValue();
                    Logger2.error("[GatewayBackupDialog]查询备份成功3：" + value);
                    // The TypeToken keeps the generic element type, so Gson builds
                    // GatewayInfoBackUpBean objects rather than maps.
                    Type type = new TypeToken<ArrayList<GatewayInfoBackUpBean>>() {
                    }.getType();
                    // Empties the old list object before the field is pointed at the parsed one.
                    if (dialog.backupBeans != null && dialog.backupBeans.size() > 0) {
                        dialog.backupBeans.clear();
                    }
                    dialog.backupBeans = (ArrayList) gson.fromJson(value, type);
                    // Gson returns null for a null or empty JSON value, so this keeps backupBeans
                    // non-null for the later indexOf and add calls in the backup flow.
                    if (dialog.backupBeans == null) {
                        dialog.backupBeans = new ArrayList<>();
                    }
                    if (dialog.backupBeans.size() != 0) {
                        dialog.showList();
                        return;
                    }
                }
            } else {
                ToastUtil.showText(dialog.activity.getString(R.string.app_backup_get_error_txt) + gatewayInfoBackUpRespon.getErrorMsg());
            }
            dialog.showEmptyHint();
        }
    }
}

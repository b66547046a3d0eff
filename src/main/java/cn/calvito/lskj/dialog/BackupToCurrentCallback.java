/*
 * Restores device names from a stored backup onto the current gateway: the reply's value string is
 * parsed into a map from key to name, then the dialog collects its devices and starts the restore
 * with that map. Errors, empty replies, failed replies and a null key end here without any message
 * to the user.
 */
package cn.calvito.lskj.dialog;

import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.lskj.base.GatewayInfoBackUpRespon;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

class BackupToCurrentCallback extends StringCallback {
    final GatewayBackupDialog dialog;

    BackupToCurrentCallback(GatewayBackupDialog backUpDialog) {
        this.dialog = backUpDialog;
    }

    @Override // cn.calvito.le_android_sdk.NET.http.callback.StringCallback
    public void onError(AppException appException) {
    }

    @Override // cn.calvito.le_android_sdk.NET.http.callback.StringCallback
    public void onSuccess(String response) {
        GatewayInfoBackUpRespon gatewayInfoBackUpRespon;
        // The assignment inside the condition parses only when the response is non-empty.
        if (response.length() > 0 && (gatewayInfoBackUpRespon = new Gson().fromJson(response, GatewayInfoBackUpRespon.class)).isSuccess()) {
            Logger2.error("[GatewayBackupDialog] backupToCurrenGateway：" + gatewayInfoBackUpRespon.getResult());
            if (gatewayInfoBackUpRespon.getResult().getKey() != null) {
                String value = gatewayInfoBackUpRespon.getResult().getValue();
                Logger2.error("[GatewayBackupDialog] backupToCurrenGateway：" + value);
                HashMap map = new HashMap();
                // entries are "key#name", separated by '|'
                String[] entries = value.split("\\|");
                for (String entry : entries) {
                    // Entries that do not split into exactly two parts are dropped: "AA:BB#Lamp"
                    // maps AA:BB to Lamp, while "AA#B#C" or "AA" is skipped; a later duplicate key
                    // overwrites the earlier one.
                    String[] parts = entry.split("#");
                    if (parts.length == 2) {
                        map.put(parts[0], parts[1]);
                    }
                }
                Logger2.error("[GatewayBackupDialog] nameHashMap size：" + map.size());
                ArrayList devices = dialog.collectDevices();
                dialog.startRestore(devices, map);
            }
        }
    }
}

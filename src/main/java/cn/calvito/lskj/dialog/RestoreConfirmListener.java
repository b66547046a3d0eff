/*
 * Handles the positive button of RestoreClickListener's prompt by passing that listener's bean to
 * GatewayBackupDialog.removeRemoteBackup, which fetches and applies the backed-up names.
 */
package cn.calvito.lskj.dialog;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class RestoreConfirmListener implements MaterialDialog.SingleButtonCallback {
    final RestoreClickListener owner;

    RestoreConfirmListener(RestoreClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        owner.adapter.dialog.removeRemoteBackup(owner.bean);
    }
}

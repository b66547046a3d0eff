/*
 * Confirms a delete from DeleteClickListener's prompt by handing that listener's backup bean to
 * GatewayBackupDialog.deleteBackup; it is registered only on the positive button.
 */
package cn.calvito.lskj.dialog;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class DeleteConfirmListener implements MaterialDialog.SingleButtonCallback {
    final DeleteClickListener owner;

    DeleteConfirmListener(DeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        owner.adapter.dialog.deleteBackup(owner.bean);
    }
}

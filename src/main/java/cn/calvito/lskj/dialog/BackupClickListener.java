/*
 * Click handler that starts a device backup by calling backupDevices on the dialog it was built
 * with.
 */
package cn.calvito.lskj.dialog;

import android.view.View;

class BackupClickListener implements View.OnClickListener {
    final GatewayBackupDialog dialog;

    BackupClickListener(GatewayBackupDialog backUpDialog) {
        this.dialog = backUpDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.backupDevices();
    }
}

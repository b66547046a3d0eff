/*
 * Negative-button handler for the rename dialog; it closes the dialog and leaves the device name
 * unchanged.
 */
package cn.calvito.tuya.camera.activity.pager;

import android.content.DialogInterface;

class RenameCancelListener implements DialogInterface.OnClickListener {
    final RenameClickListener outer;
    RenameCancelListener(RenameClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Dismisses the dialog when the negative button of ApplianceAdapter.showApplianceDialog is
 * pressed; it does nothing else.
 */
package cn.calvito.lskj.activity.detils.scene.select.adapter2;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final ApplianceAdapter adapter;

    CancelDialogListener(ApplianceAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Dismisses the dialog when the positive button of ApplianceAdapter.showInfraredDialog is pressed;
 * nothing else happens.
 */
package cn.calvito.lskj.activity.detils.scene.select.adapter2;

import android.content.DialogInterface;

class OkDismissListener implements DialogInterface.OnClickListener {
    final ApplianceAdapter adapter;

    OkDismissListener(ApplianceAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

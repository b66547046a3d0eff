/*
 * Dismisses the owning SetTimeActivity2's dialog when clicked; the dialog field is read at click
 * time, so it must already be built.
 */
package cn.calvito.lskj.activity.device_control.other.BedroomLamp;

import android.view.View;

class DialogCancelListener implements View.OnClickListener {
    final SetTimeActivity2 dialogOwner;

    DialogCancelListener(SetTimeActivity2 activity) {
        this.dialogOwner = activity;
    }

    @Override
    public void onClick(View view) {
        this.dialogOwner.dialog.dismiss();
    }
}

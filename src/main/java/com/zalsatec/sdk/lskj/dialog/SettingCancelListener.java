package com.zalsatec.sdk.lskj.dialog;

import android.content.DialogInterface;

/**
 * Cancel only dismisses; changes already written into the setting copy stay in it.
 */
class SettingCancelListener implements DialogInterface.OnClickListener {
    final ControlSettingDialog dialog;
    
    SettingCancelListener(final ControlSettingDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        dialogInterface.dismiss();
    }
}

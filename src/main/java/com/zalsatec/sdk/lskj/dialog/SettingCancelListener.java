package com.zalsatec.sdk.lskj.dialog;

import android.content.DialogInterface;

/**
 * Cancel only dismisses; changes already written into the setting object stay in it.
 */
class SettingCancelListener implements DialogInterface.OnClickListener {
    final ControlSettingDialog this$0;
    
    SettingCancelListener(final ControlSettingDialog this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        dialogInterface.dismiss();
    }
}

package com.zalsatec.sdk.lskj.dialog;

import android.content.DialogInterface;

/**
 * Cancel dismisses without calling the callback.
 */
class NameInputCancelListener implements DialogInterface.OnClickListener {
    final NameInputDialog this$0;
    
    NameInputCancelListener(final NameInputDialog this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        dialogInterface.dismiss();
    }
}

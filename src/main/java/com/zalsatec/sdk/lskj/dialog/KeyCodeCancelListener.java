package com.zalsatec.sdk.lskj.dialog;

import android.content.DialogInterface;

/**
 * Cancel only dismisses; no key command is sent.
 */
class KeyCodeCancelListener implements DialogInterface.OnClickListener {
    final KeyCodeDialog this$0;
    
    KeyCodeCancelListener(final KeyCodeDialog this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        dialogInterface.dismiss();
    }
}

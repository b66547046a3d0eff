package com.zalsatec.sdk.lskj.dialog;

import android.content.DialogInterface;

/**
 * Cancel only dismisses; no key command is sent.
 */
class KeyCodeDialog$1 implements DialogInterface.OnClickListener {
    final KeyCodeDialog this$0;
    
    KeyCodeDialog$1(final KeyCodeDialog this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        dialogInterface.dismiss();
    }
}

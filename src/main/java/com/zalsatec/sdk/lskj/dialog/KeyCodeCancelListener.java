/*
 * Click listener for a KeyCodeDialog button. The which argument is ignored, so every button given
 * this listener behaves the same way.
 */
package com.zalsatec.sdk.lskj.dialog;

import android.content.DialogInterface;

/**
 * Cancel only dismisses; no key command is sent.
 */
class KeyCodeCancelListener implements DialogInterface.OnClickListener {
    final KeyCodeDialog dialog;
    
    KeyCodeCancelListener(final KeyCodeDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        dialogInterface.dismiss();
    }
}

/*
 * Click listener for a NameInputDialog button. The which argument is ignored, and nothing typed in
 * the field is passed on when the dialog closes.
 */
package com.zalsatec.sdk.lskj.dialog;

import android.content.DialogInterface;

/**
 * Cancel dismisses without calling the callback.
 */
class NameInputCancelListener implements DialogInterface.OnClickListener {
    final NameInputDialog dialog;
    
    NameInputCancelListener(final NameInputDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        dialogInterface.dismiss();
    }
}

/*
 * Negative-button listener for RenameControlDialog. The which value is ignored, so SceneCodeStore
 * and the dialog's originalName are left as they were.
 */
package com.zalsatec.sdk.lskj.dialog;

import android.content.DialogInterface;

/**
 * Cancel dismisses without renaming or calling the callback.
 */
class RenameControlCancelListener implements DialogInterface.OnClickListener {
    final RenameControlDialog dialog;
    
    RenameControlCancelListener(final RenameControlDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        dialogInterface.dismiss();
    }
}

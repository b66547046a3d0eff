package com.zalsatec.sdk.lskj.dialog;

import android.content.DialogInterface;

/**
 * Cancel dismisses without renaming or calling the callback.
 */
class RenameControlCancelListener implements DialogInterface.OnClickListener {
    final RenameControlDialog this$0;
    
    RenameControlCancelListener(final RenameControlDialog this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        dialogInterface.dismiss();
    }
}

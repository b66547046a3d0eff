package com.zalsatec.sdk.lskj.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

import com.zalsatec.sdk.lskj.service.RemoteKeyUtils;

class NameInputConfirmListener implements DialogInterface.OnClickListener {
    final NameInputDialog this$0;
    final EditText val$editText;
    
    NameInputConfirmListener(final NameInputDialog this$0, final EditText val$editText) {
        this.this$0 = this$0;
        this.val$editText = val$editText;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        // Uses the same trimming and stripping as the rename dialog, with no length cap and no
        // store update. An unchanged name just dismisses.
        final String typedName = RemoteKeyUtils.stripPunctuation(this.val$editText.getText().toString().trim());
        if (typedName.equals(this.this$0.initialName)) {
            dialogInterface.dismiss();
            return;
        }
        // isNew is always false from this dialog.
        this.this$0.callback.onNameSubmitted(typedName, false);
        dialogInterface.dismiss();
    }
}

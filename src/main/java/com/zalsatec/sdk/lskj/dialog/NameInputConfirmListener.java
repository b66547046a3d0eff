/*
 * Confirm handler for NameInputDialog. It cleans the typed text with
 * RemoteKeyUtils.stripPunctuation, compares it with the dialog's initialName, and reports a
 * changed name through the dialog's callback before closing.
 */
package com.zalsatec.sdk.lskj.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

import com.zalsatec.sdk.lskj.service.RemoteKeyUtils;

class NameInputConfirmListener implements DialogInterface.OnClickListener {
    final NameInputDialog dialog;
    /**
     * The field is read when the button is pressed, so the name used is whatever it holds at that
     * moment.
     */
    final EditText editText;
    
    NameInputConfirmListener(final NameInputDialog dialog, final EditText editText) {
        this.dialog = dialog;
        this.editText = editText;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        // Uses the same trimming and stripping as the rename dialog, with no length cap and no
        // store update. An unchanged name just dismisses.
        final String typedName = RemoteKeyUtils.stripPunctuation(this.editText.getText().toString().trim());
        // equals is case-sensitive, so a change in letter case alone counts as a new name and
        // reaches the callback.
        if (typedName.equals(this.dialog.initialName)) {
            dialogInterface.dismiss();
            return;
        }
        // isNew is always false from this dialog.
        this.dialog.callback.onNameSubmitted(typedName, false);
        dialogInterface.dismiss();
    }
}

/*
 * Confirm handler for RenameControlDialog. It cleans the typed text the same way
 * RenameControlNameWatcher does, then writes the new name to SceneCodeStore and reports it through
 * the dialog's callback.
 */
package com.zalsatec.sdk.lskj.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

import com.calvito.lskj_base.yk.scene.SceneCodeStore;
import com.zalsatec.sdk.lskj.service.RemoteKeyUtils;

class RenameControlConfirmListener implements DialogInterface.OnClickListener {
    final RenameControlDialog this$0;
    final EditText val$editText;
    
    RenameControlConfirmListener(final RenameControlDialog this$0, final EditText val$editText) {
        this.this$0 = this$0;
        this.val$editText = val$editText;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        // If the trimmed, stripped name equals originalName, the dialog closes without touching
        // the store or the callback.
        final String typedName = RemoteKeyUtils.stripPunctuation(this.val$editText.getText().toString().trim());
        if (typedName.equals(this.this$0.originalName)) {
            dialogInterface.dismiss();
            return;
        }
        // The store is renamed before the callback runs. isNew is always false here.
        SceneCodeStore.getInstance().rename(this.this$0.name, this.this$0.originalName, typedName);
        this.this$0.callback.onRenamed(typedName, false);
        dialogInterface.dismiss();
    }
}

/*
 * Builds the rename dialog entirely in its constructor. It loads the rename layout, fills the
 * field, and wires cancel to close and confirm to close and report. The callback runs only on
 * confirm; cancel or back never calls it.
 */
package com.calvito.lskj_base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.calvito.lskj_base.IdRes2;
import com.calvito.lskj_base.LayoutIds;
import com.calvito.lskj_base.StyleIds;

/** Edits a device's name: shows the current name, and on confirm hands the typed name to the callback. */
public class RenameDialog extends Dialog {

    public RenameDialog(Activity activity, String name, final ResultCallback callback) {
        super(activity, StyleIds.alertStyle);
        setContentView(LayoutIds.dialogRename);
        final EditText nameEdit = findViewById(IdRes2.renameEdit);
        nameEdit.setText(name);
        // Puts the cursor after the last character; a 6-character name puts it at index 6. name
        // must be non-null because of name.length().
        nameEdit.setSelection(name.length());
        findViewById(IdRes2.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(IdRes2.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the callback runs. The text is passed as typed, so
                // empty, untrimmed or unchanged names all reach onResult.
                dismiss();
                callback.onResult(nameEdit.getText().toString());
            }
        });
    }
}

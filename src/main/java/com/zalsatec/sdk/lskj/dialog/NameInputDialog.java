/*
 * Asks for a name in a plain AlertDialog that reuses the rename layout with its tip line hidden.
 * The field is prefilled with the initial name when one is given. Confirm and cancel go to
 * separate listener classes, and the confirm listener is given the field. No text watcher is
 * attached.
 */
package com.zalsatec.sdk.lskj.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalsatec.sdk.lskj.LayoutIds;
import com.zalsatec.sdk.lskj.StringIds;
import com.zalsatec.sdk.lskj.ViewIds;

public class NameInputDialog {
    String initialName;
    private Context context;
    NameInputCallback callback;
    
    public NameInputDialog(final Context context, final String initialName, final NameInputCallback callback) {
        this.initialName = initialName;
        this.context = context;
        this.callback = callback;
    }
    
    public void show() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(this.context.getString(StringIds.renameTitle));
        final View view = LayoutInflater.from(this.context).inflate(LayoutIds.dialogRename, null, false);
        final EditText editText = view.findViewById(ViewIds.etName);
        final TextView hintText = view.findViewById(ViewIds.tvHint);
        ((TextView) view.findViewById(ViewIds.tvTip)).setVisibility(View.GONE);
        // A null initial name leaves the field empty; otherwise the cursor goes after its last
        // character.
        if (this.initialName != null) {
            editText.setText(this.initialName);
            editText.setSelection(this.initialName.length());
        }
        builder.setView(view);
        builder.setNegativeButton(this.context.getString(StringIds.cancel), new NameInputCancelListener(this));
        builder.setPositiveButton(this.context.getString(StringIds.confirm), new NameInputConfirmListener(this, editText));
        builder.show();
    }
}

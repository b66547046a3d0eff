/*
 * Shows a styled rename dialog that uses the same rename layout as NameInputDialog, but with the
 * tip line visible and showing the nameHint text. The field is prefilled from originalName, not
 * from name. A watcher is given the field and the hint view, and the confirm listener is given the
 * field. The title is then recoloured with the accent colour after the dialog is shown.
 */
package com.zalsatec.sdk.lskj.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.calvito.tools.ThemeUtil;

import com.zalsatec.sdk.lskj.AppConfig;
import com.zalsatec.sdk.lskj.LayoutIds;
import com.zalsatec.sdk.lskj.StringIds;
import com.zalsatec.sdk.lskj.StyleRes2;
import com.zalsatec.sdk.lskj.ViewIds;

public class RenameControlDialog {
    String name;
    String originalName;
    Context context;
    RenameCallback callback;
    
    public RenameControlDialog(final Context context, final String name, final String originalName, final RenameCallback callback) {
        this.name = name;
        this.originalName = originalName;
        this.context = context;
        this.callback = callback;
    }
    
    public void show() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.context, StyleRes2.dialogStyle);
        builder.setTitle(this.context.getString(StringIds.renameTitle));
        final View view = LayoutInflater.from(this.context).inflate(LayoutIds.dialogRename, null, false);
        final EditText editText = view.findViewById(ViewIds.etName);
        final TextView hintText = view.findViewById(ViewIds.tvHint);
        final TextView tipText = view.findViewById(ViewIds.tvTip);
        tipText.setVisibility(View.VISIBLE);
        tipText.setText(StringIds.nameHint);
        // A null originalName leaves the field empty; otherwise the cursor is placed at the end of
        // the text.
        if (this.originalName != null) {
            editText.setText(this.originalName);
            editText.setSelection(this.originalName.length());
        }
        editText.addTextChangedListener(new RenameControlNameWatcher(this, editText, hintText));
        builder.setView(view);
        builder.setNegativeButton(this.context.getString(StringIds.cancel), new RenameControlCancelListener(this));
        builder.setPositiveButton(this.context.getString(StringIds.confirm), new RenameControlConfirmListener(this, editText));
        // The title colour can only be set on the AlertDialog that builder.show() returns, so it
        // is applied after the dialog is shown.
        ThemeUtil.setDialogTitleColor(builder.show(), this.context.getResources().getColor(AppConfig.colorAccent));
    }
}

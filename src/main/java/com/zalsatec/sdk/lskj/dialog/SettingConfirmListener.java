/*
 * Confirm handler for ControlSettingDialog. It cleans and shortens the typed name and works out
 * whether the save counts as new from the dialog's newName, restored and name fields. It then
 * hands the dialog's setting object, the name and that flag to the callback.
 */
package com.zalsatec.sdk.lskj.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

import com.zalsatec.sdk.lskj.service.RemoteKeyUtils;

class SettingConfirmListener implements DialogInterface.OnClickListener {
    final ControlSettingDialog this$0;
    final EditText val$editText;

    SettingConfirmListener(final ControlSettingDialog this$0, final EditText val$editText) {
        this.this$0 = this$0;
        this.val$editText = val$editText;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        // The name is trimmed, stripped and cut to six characters, so a 9-character name keeps its
        // first 6.
        final String typedName = RemoteKeyUtils.stripPunctuation(this.val$editText.getText().toString().trim());
        String savedName = typedName;
        if (typedName.length() > 6) {
            savedName = typedName.substring(0, 6);
        }
        // isNew is true when a caller-given name had no stored SignalTiming, or when a restored
        // one is saved under a changed name. A generated default name gives false.
        final boolean isNew = this.this$0.newName || (this.this$0.restored && !this.this$0.name.equals(savedName));
        this.this$0.callback.onSettingSaved(this.this$0.setting, savedName, isNew);
        dialogInterface.dismiss();
    }
}

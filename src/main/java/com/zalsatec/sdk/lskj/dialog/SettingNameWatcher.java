/*
 * Live check behind ControlSettingDialog's name field. On each edit it cleans the text, looks for
 * it among the keys of the dialog's settings map, and sets tvHeint to the plain name hint, the
 * invalid-character warning or the duplicate warning. Unlike the rename watcher it reads no
 * database and never appends, so only one message shows at a time. Warnings make the view visible,
 * but nothing here hides it again.
 */
package com.zalsatec.sdk.lskj.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalsatec.sdk.lskj.StringIds;
import com.zalsatec.sdk.lskj.service.RemoteKeyUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Checks the name as it is typed, for punctuation and for names already used as keys in the
 * settings map.
 */
class SettingNameWatcher implements TextWatcher {
    final ControlSettingDialog dialog;
    final EditText editText;
    final TextView tvHeint;

    SettingNameWatcher(final ControlSettingDialog dialog, final EditText editText, final TextView tvHeint) {
        this.dialog = dialog;
        this.editText = editText;
        this.tvHeint = tvHeint;
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        // The checks below read RemoteKeyUtils.hasPunctuation after this call, so keep the call
        // first.
        final String typedName = RemoteKeyUtils.stripPunctuation(this.editText.getText().toString().trim());
        if (RemoteKeyUtils.hasPunctuation) {
            this.tvHeint.setVisibility(View.VISIBLE);
            this.tvHeint.setText(this.dialog.context.getString(StringIds.invalidCharHint) + "\n");
        }
        else {
            // The plain hint replaces any warning left from the previous keystroke, and visibility
            // is left as it was.
            this.tvHeint.setText(StringIds.nameHint);
        }
        // The match is exact and case-sensitive, against the trimmed, stripped text.
        final ArrayList<String> usedNames = new ArrayList<>(this.dialog.settings.keySet());
        final Iterator<String> iterator = usedNames.iterator();
        boolean nameExists;
        while (true) {
            if (!iterator.hasNext()) {
                nameExists = false;
                break;
            }
            // The scan stops at the first equal key. An empty map gives nameExists false.
            if (typedName.equals(iterator.next())) {
                nameExists = true;
                break;
            }
        }
        final TextView textView;
        final int hintId;
        // A duplicate name replaces the invalid-character text with the duplicate hint.
        if (nameExists) {
            this.tvHeint.setVisibility(View.VISIBLE);
            textView = this.tvHeint;
            hintId = StringIds.nameExistsHint;
        }
        else {
            // Returning here keeps the invalid-character text set above.
            if (RemoteKeyUtils.hasPunctuation) {
                return;
            }
            textView = this.tvHeint;
            hintId = StringIds.nameHint;
        }
        // Both remaining cases end in this one setText call with a string resource id.
        textView.setText(hintId);
    }

    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
    }
}

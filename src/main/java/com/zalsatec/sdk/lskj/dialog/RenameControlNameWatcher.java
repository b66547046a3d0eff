/*
 * Live check behind RenameControlDialog's name field. On every edit it cleans the text, loads the
 * remote-control entries through DatabaseManager's greenDAO session, and parses them with Gson
 * using NameListType. It then sets tvHeint to a punctuation warning, a duplicate warning, both, or
 * hides it. The hint logic reads RemoteKeyUtils.hasPunctuation, which the stripPunctuation call at
 * the top has just set, so that call must stay first.
 */
package com.zalsatec.sdk.lskj.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalsatec.sdk.lskj.StringIds;
import com.zalsatec.sdk.lskj.database.DatabaseManager;
import com.zalsatec.sdk.lskj.service.RemoteKeyUtils;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

/**
 * Checks the typed name against every name in the name table and for punctuation, and updates the
 * hint to match.
 */
class RenameControlNameWatcher implements TextWatcher {
    final RenameControlDialog dialog;
    final EditText editText;
    /**
     * The hint view this watcher controls. It is set to GONE whenever neither warning applies.
     */
    final TextView tvHeint;

    RenameControlNameWatcher(final RenameControlDialog dialog, final EditText editText, final TextView tvHeint) {
        this.dialog = dialog;
        this.editText = editText;
        this.tvHeint = tvHeint;
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        // Uses the same cleaning as the confirm listener, so the check sees exactly the name that
        // would be saved.
        final String typedName = RemoteKeyUtils.stripPunctuation(this.editText.getText().toString().trim());
        // Reloads all stored names on every keystroke. The toString() of the loaded list must be
        // JSON that Gson can read as a list of strings.
        final String namesJson = DatabaseManager.getInstance(this.dialog.context).getDaoSession().getMyRemoteControlEntryDao().loadAll().toString();
        final Type listType = new NameListType(this).getType();
        // An empty table prints as "[]", which parses to an empty list, so nameExists stays false.
        final Iterator<String> iterator = ((List<String>) new Gson().fromJson(namesJson, listType)).iterator();
        boolean nameExists;
        // Scans the whole list; any exact match sets nameExists.
        while (true) {
            nameExists = false;
            // The loop does not stop at a match, so every entry is read. Several equal entries
            // give the same result as one.
            while (iterator.hasNext()) {
                if (typedName.equals(iterator.next())) {
                    nameExists = true;
                }
            }
            break;
        }
        // The hint is reset here, so a duplicate message from the last keystroke is not left
        // behind.
        if (RemoteKeyUtils.hasPunctuation) {
            this.tvHeint.setVisibility(View.VISIBLE);
            this.tvHeint.setText(this.dialog.context.getString(StringIds.invalidCharHint));
        }
        else {
            this.tvHeint.setVisibility(View.GONE);
            this.tvHeint.setText("");
        }
        // Keeping the original name does not count as a duplicate. Without punctuation, the hint
        // is hidden.
        if (!nameExists || typedName.equals(this.dialog.originalName)) {
            if (!RemoteKeyUtils.hasPunctuation) {
                this.tvHeint.setVisibility(View.GONE);
                this.tvHeint.setText("");
            }
            return;
        }
        // No separator is added between the punctuation text and the duplicate text.
        this.tvHeint.setVisibility(View.VISIBLE);
        // append, not setText, so a punctuation warning set above stays in front of the duplicate
        // message.
        this.tvHeint.append(this.dialog.context.getString(StringIds.nameExistsHint));
    }

    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
    }
}

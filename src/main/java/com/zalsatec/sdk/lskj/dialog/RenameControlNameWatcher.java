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
    final RenameControlDialog this$0;
    final EditText val$editText;
    final TextView val$tvHeint;

    RenameControlNameWatcher(final RenameControlDialog this$0, final EditText val$editText, final TextView val$tvHeint) {
        this.this$0 = this$0;
        this.val$editText = val$editText;
        this.val$tvHeint = val$tvHeint;
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        final String typedName = RemoteKeyUtils.stripPunctuation(this.val$editText.getText().toString().trim());
        // Reloads all stored names on every keystroke. The toString() of the loaded list must be
        // JSON that Gson can read as a list of strings.
        final String namesJson = DatabaseManager.getInstance(this.this$0.context).getDaoSession().getMyRemoteControlEntryDao().loadAll().toString();
        final Type listType = new NameListType(this).getType();
        final Iterator<String> iterator = ((List<String>) new Gson().fromJson(namesJson, listType)).iterator();
        boolean nameExists;
        // Scans the whole list; any exact match sets nameExists.
        while (true) {
            nameExists = false;
            while (iterator.hasNext()) {
                if (typedName.equals((String) iterator.next())) {
                    nameExists = true;
                }
            }
            break;
        }
        // The hint is reset here, so a duplicate message from the last keystroke is not left
        // behind.
        if (RemoteKeyUtils.hasPunctuation) {
            this.val$tvHeint.setVisibility(View.VISIBLE);
            this.val$tvHeint.setText(this.this$0.context.getString(StringIds.invalidCharHint));
        }
        else {
            this.val$tvHeint.setVisibility(View.GONE);
            this.val$tvHeint.setText("");
        }
        // Keeping the original name does not count as a duplicate. Without punctuation, the hint
        // is hidden.
        if (!nameExists || typedName.equals(this.this$0.originalName)) {
            if (!RemoteKeyUtils.hasPunctuation) {
                this.val$tvHeint.setVisibility(View.GONE);
                this.val$tvHeint.setText("");
            }
            return;
        }
        this.val$tvHeint.setVisibility(View.VISIBLE);
        // append, not setText, so a punctuation warning set above stays in front of the duplicate
        // message.
        this.val$tvHeint.append(this.this$0.context.getString(StringIds.nameExistsHint));
    }

    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
    }
}

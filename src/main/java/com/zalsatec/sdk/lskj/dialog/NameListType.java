/*
 * Created by RenameControlNameWatcher.afterTextChanged, which passes itself in and uses only
 * getType() from the instance.
 */
package com.zalsatec.sdk.lskj.dialog;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Keeps List<String> available at runtime so Gson can parse into it.
 */
class NameListType extends TypeToken<List<String>> {
    final RenameControlNameWatcher this$0;

    NameListType(final RenameControlNameWatcher this$0) {
        this.this$0 = this$0;
    }
}

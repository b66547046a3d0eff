package com.zalsatec.sdk.lskj.dialog;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Keeps List<String> available at runtime so Gson can parse into it.
 */
class RenameControlDialog$1$1 extends TypeToken<List<String>> {
    final RenameControlDialog$1 this$0;

    RenameControlDialog$1$1(final RenameControlDialog$1 this$0) {
        this.this$0 = this$0;
    }
}

/*
 * Mutable settings with defaults of two methods, offset 0, thread info shown and the tag
 * "PRETTY_LOGGER", which build() freezes into a PrettyLoggerConfig.
 */
package com.lorlefen;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class PrettyLoggerConfigBuilder {

    int methodCount = 2;
    int methodOffset = 0;
    boolean showThreadInfo = true;
    @Nullable
    LogAdapter logAdapter;
    @Nullable
    String tag = "PRETTY_LOGGER";

    PrettyLoggerConfigBuilder() {
    }

    @NonNull
    public PrettyLoggerConfig build() {
        // build() stores the default adapter on the builder, so later builds reuse that same
        // instance.
        if (logAdapter == null) {
            logAdapter = new DefaultLogAdapter();
        }

        return new PrettyLoggerConfig(this);
    }
}

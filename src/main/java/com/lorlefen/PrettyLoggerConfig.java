/*
 * Immutable snapshot of logging settings copied field by field from a PrettyLoggerConfigBuilder;
 * obtain the builder through builder() and call build() on it.
 */
package com.lorlefen;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class PrettyLoggerConfig implements LogOptions {
    private final int methodCount;
    private final int methodOffset;
    private final boolean showThreadInfo;
    @Nullable
    private final String tag;
    @NonNull
    private final LogAdapter logAdapter;

    /**
     * This constructor is package-private, so configs come only from build(), which has already
     * filled in logAdapter.
     */
    PrettyLoggerConfig(@NonNull PrettyLoggerConfigBuilder builder) {
        Preconditions.requireNonNull(builder);
        methodCount = builder.methodCount;
        methodOffset = builder.methodOffset;
        showThreadInfo = builder.showThreadInfo;
        logAdapter = builder.logAdapter;
        tag = builder.tag;
    }

    @NonNull
    public static PrettyLoggerConfigBuilder builder() {
        return new PrettyLoggerConfigBuilder();
    }
}

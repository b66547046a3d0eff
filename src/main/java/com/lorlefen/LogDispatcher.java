/*
 * Static entry point that rejects null entries and enqueues the rest into one shared LogQueue.
 */
package com.lorlefen;

import android.support.annotation.NonNull;

public final class LogDispatcher {
    @NonNull
    private static LogSink sink = new LogQueue();

    public static void log(@NonNull Loggable data) {
        sink.enqueue(Preconditions.requireNonNull(data));
    }
}

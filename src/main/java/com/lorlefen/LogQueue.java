/*
 * LogSink that keeps logged entries in memory in arrival order; enqueue rejects null before
 * appending, so the list never holds null.
 */
package com.lorlefen;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

class LogQueue implements LogSink {
    private final ThreadLocal<String> currentTag = new ThreadLocal<>();
    private final List<Loggable> entries = new ArrayList<>();

    @Override
    public void enqueue(@NonNull Loggable entry) {
        entries.add(Preconditions.requireNonNull(entry));
    }
}

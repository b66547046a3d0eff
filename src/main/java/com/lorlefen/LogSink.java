/*
 * Destination that accepts Loggable entries; LogDispatcher sends every logged entry to one.
 */
package com.lorlefen;

import android.support.annotation.NonNull;

public interface LogSink {

    void enqueue(@NonNull Loggable newEntry);
}

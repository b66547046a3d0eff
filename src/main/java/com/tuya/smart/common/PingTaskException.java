/*
 * Main-thread runnable that passes a read or parse failure's message to the listener, and does
 * nothing when the listener is null.
 */
package com.tuya.smart.common;

class PingTaskException implements Runnable {

    final PingTask outer;

    final Exception error;

    PingTaskException(PingTask outer, Exception error) {
        this.outer = outer;
        this.error = error;
    }

    @Override
    public void run() {
        if (outer.listener != null) outer.listener.onError(error.getMessage());
    }
}

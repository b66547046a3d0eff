/*
 * Main-thread runnable that passes the message of the exception from starting the process to the
 * task's listener.
 */
package com.tuya.smart.common;

import java.io.IOException;

class PingTaskError implements Runnable {

    final PingTask outer;

    final IOException error;

    PingTaskError(PingTask outer, IOException error) {
        this.outer = outer;
        this.error = error;
    }

    @Override
    public void run() {
        outer.listener.onError(this.error.getMessage());
    }
}

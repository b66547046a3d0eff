/*
 * Main-thread runnable that hands the parsed PingResult to the task's listener, and does nothing
 * when the listener is null.
 */
package com.tuya.smart.common;

class PingTaskResult implements Runnable {

    final PingTask outer;

    final PingResult result;

    PingTaskResult(PingTask outer, PingResult result) {
        this.outer = outer;
        this.result = result;
    }

    @Override
    public void run() {
        if (outer.listener != null) outer.listener.onResult(result);
    }
}

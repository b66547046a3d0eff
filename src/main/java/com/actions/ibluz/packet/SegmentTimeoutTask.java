/*
 * Runs when a segment frame has had no reply within 500 ms. It resends the frame through
 * scheduleRetry, which also re-arms the timer. Since flushSegment resets retryCount to 0, three
 * timeouts resend and the fourth calls notifySegmentFail.
 */
package com.actions.ibluz.packet;

import android.util.Log;

class SegmentTimeoutTask implements Runnable {

    final BluzTransceiver transceiver;

    SegmentTimeoutTask(BluzTransceiver transceiver) {
        this.transceiver = transceiver;
    }

    @Override
    public synchronized void run() {
        if (transceiver.retryCount < 3) {
            try {
                synchronized (transceiver.timeoutTask) {
                    transceiver.scheduleRetry();
                }
                Log.i(BluzTransceiver.TAG, "segment timeout");
                transceiver.retryCount++;
                return;
            } catch (Exception e) {
                // a failed resend is reported as a segment failure
            }
        }
        // Reached when the retries are used up or when a resend throws.
        transceiver.notifySegmentFail();
    }

}

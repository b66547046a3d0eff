/*
 * Starts each ping on its own new thread and provides min/max merges that ignore PingResult's
 * unset sentinel values.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.common.utils.L;

public class PingUtil {

    private static final int PING_COUNT = 10;
    private static final String TAG = "pingUtil";

    public static void ping(String url, PingListener listener) {
        L.d(TAG, url);
        new Thread(new PingTask(url, listener)).start();
    }


    /**
     * While current still holds UNSET_MIN the new value is taken as is; e.g. (100000000, 7) gives
     * 7, then (7, 12) keeps 7.
     */
    static int minIgnoringUnset(int current, int newValue) {
        if (current == PingResult.UNSET_MIN) {
            return newValue;
        }
        return current < newValue ? current : newValue;
    }

    static int maxIgnoringUnset(int current, int newValue) {
        // An unset current value is replaced by the new one.
        if (current == PingResult.UNSET_MAX) {
            return newValue;
        }
        return current > newValue ? current : newValue;
    }

}

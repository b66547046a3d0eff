/*
 * Forwards messages to android.util.Log under the fixed tag "Tuya", with the caller's tag put in
 * front of the message. Nothing is logged until setEnabled(true) is called, because the flag
 * starts false. Calls with a null tag or message are dropped.
 */
package com.tuya.smart.common;

import android.util.Log;

public class TuyaLog {
    private static String TAG = "Tuya";

    private static boolean enabled;

    /**
     * Writes at debug level as "<tag> <msg>" only when enabled and both strings are non-null, the
     * same rule every level here follows.
     */
    public static void debug(String tag, String msg) {
        if (tag != null && msg != null && enabled) {
            Log.d(TAG, tag + " " + msg);
        }
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void error(String tag, String msg) {
        if (tag != null && msg != null && enabled) {
            Log.e(TAG, tag + " " + msg);
        }
    }

    public static void info(String tag, String msg) {
        if (tag != null && msg != null && enabled) {
            Log.i(TAG, tag + " " + msg);
        }
    }

    public static void verbose(String tag, String msg) {
        if (tag != null && msg != null && enabled) {
            Log.v(TAG, tag + " " + msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (tag != null && msg != null && enabled) {
            Log.w(TAG, tag + " " + msg);
        }
    }
}

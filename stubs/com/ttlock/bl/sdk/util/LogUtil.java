package com.ttlock.bl.sdk.util;

/** Stand-in for the lock vendor's BLE SDK (not served): its debug log. */
public class LogUtil {
    public static void e(String msg, boolean enabled) {
        // Prints to standard error, not the Android log.
        if (enabled) System.err.println("TTLock: " + msg);
    }
}

/*
 * All library logging goes through one debug-level call under the fixed tag "Beacons".
 */
package com.cyvoza.beacons;

import android.util.Log;

/**
 * The library's log line.
 */
public class BeaconLog {
    public static void log(String msg) {
        Log.d("Beacons", msg);
    }
}

// Stand-in for the Gizwits Wi-Fi SDK's log class (vendor SDK, not served by a registry): the
// members that com.gizwits.gizwifisdk.api's config managers call, written to android.util.Log.
package com.gizwits.gizwifisdk.log;

import android.util.Log;

public class SDKLog {
    private static final String TAG = "GizWifiSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}

/*
 * Static wrappers over Android Log that write under the shared TAG, only while enabled is true;
 * errorf runs String.format on its arguments first.
 */
package cn.calvito.le_android_sdk.protocol;

import android.util.Log;

public class Logger2 {
    public static boolean enabled = true;

    public static String TAG = "---test---";

    public static void info(String msg) {
        if (enabled) {
            Log.i(TAG, msg);
        }
    }

    public static void error(String msg) {
        if (enabled) {
            Log.e(TAG, msg);
        }
    }

    public static void errorf(String msg, Object... args) {
        if (enabled) {
            Log.e(TAG, String.format(msg, args));
        }
    }
}

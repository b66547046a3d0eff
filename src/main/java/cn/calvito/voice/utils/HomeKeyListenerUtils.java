/*
 * Registers a receiver for the close-system-dialogs broadcast, which the Home key sends, and
 * unregisters it on request, with the receiver kept in one static field.
 */
package cn.calvito.voice.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomeKeyListenerUtils {
    //监听home键
    private static final String LOG_TAG = "HomeKeyUtils";
    private static HomeWatcherReceiver mHomeKeyReceiver;

    public static void registerHomeKeyReceiver(Context context) {
        mHomeKeyReceiver = new HomeWatcherReceiver();
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    public static void unregisterHomeKeyReceiver(Context context) {
        // Only the receiver stored by the latest register call is unregistered.
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }
}

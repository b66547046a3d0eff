/*
 * Watches screen on and off broadcasts. register stores the listener and registers the one
 * receiver, built with this monitor, for both actions on the given context; unregister removes
 * that receiver again, so it should follow a register.
 */
package cn.calvito.lskj.screen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Registers a ScreenOnOffReceiver for screen on/off broadcasts and hands them to one listener.
 */
public class ScreenMonitor {
    private final Context context;
    /**
     * Built once with this monitor, so register and unregister always act on the same receiver
     * object.
     */
    private final ScreenOnOffReceiver receiver = new ScreenOnOffReceiver(this);
    ScreenStateListener stateListener;

    public ScreenMonitor(Context context) {
        this.context = context;
    }

    public void register(ScreenStateListener listener) {
        stateListener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(receiver, filter);
    }

    public void unregister() {
        // Android's unregisterReceiver throws IllegalArgumentException when the receiver is not
        // registered, so calling this before register, or twice, fails.
        context.unregisterReceiver(receiver);
    }
}

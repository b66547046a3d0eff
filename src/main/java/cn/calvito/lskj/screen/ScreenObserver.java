/*
 * Owns one ScreenEventReceiver created along with the observer, so start registers and unregister
 * removes that same object; the receiver reaches eventListener through its back reference.
 */
package cn.calvito.lskj.screen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Registers a ScreenEventReceiver for screen on/off and unlock broadcasts and hands them to one
 * listener.
 */
public class ScreenObserver {
    private final Context context;
    private final ScreenEventReceiver receiver = new ScreenEventReceiver(this);
    ScreenEventListener eventListener;

    public ScreenObserver(Context context) {
        this.context = context;
    }

    public void start(ScreenEventListener listener) {
        eventListener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // USER_PRESENT follows keyguard dismissal, which lets unlock be told apart from screen on.
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(receiver, filter);
    }

    public void unregister() {
        // Call only after start: Android throws IllegalArgumentException for a receiver that is
        // not registered.
        context.unregisterReceiver(receiver);
    }
}

/*
 * Forwards screen on, screen off and user present broadcasts to its ScreenObserver's
 * eventListener; any other action is ignored.
 */
package cn.calvito.lskj.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenEventReceiver extends BroadcastReceiver {
    private String action = null;
    final ScreenObserver listener;

    ScreenEventReceiver(ScreenObserver owner) {
        super();
        this.listener = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The eventListener must be set before a matching broadcast arrives, as it is called
        // without a null check.
        action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
            listener.eventListener.onScreenOn();
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
            listener.eventListener.onScreenOff();
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
            listener.eventListener.onUserPresent();
        }
    }
}

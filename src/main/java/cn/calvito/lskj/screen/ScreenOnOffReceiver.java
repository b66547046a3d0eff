/*
 * Forwards only screen on and off broadcasts to its ScreenMonitor's stateListener; unlock and
 * other actions are ignored.
 */
package cn.calvito.lskj.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenOnOffReceiver extends BroadcastReceiver {
    private String action = null;
    final ScreenMonitor callback;

    ScreenOnOffReceiver(ScreenMonitor owner) {
        super();
        this.callback = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // stateListener must be set before a matching broadcast arrives.
        action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
            callback.stateListener.onScreenOn();
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
            callback.stateListener.onScreenOff();
        }
    }
}

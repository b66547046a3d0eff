/*
 * Bridges screen events to ActivityHolder: screen on asks it to finish its held activity, and
 * screen off drops the held reference.
 */
package cn.calvito.lskj.service;

import cn.calvito.lskj.screen.ScreenStateListener;
import cn.calvito.lskj.utils.ActivityHolder;

/**
 * Forwards screen state events to the ActivityHolder obtained when CoreService started.
 */
class ScreenStateForwarder implements ScreenStateListener {
    final CoreService service;
    final ActivityHolder helper;

    ScreenStateForwarder(CoreService service, ActivityHolder helper) {
        this.service = service;
        this.helper = helper;
    }

    @Override
    public void onScreenOn() {
        // Does nothing when no activity reference is held or the activity was already collected.
        this.helper.finishActivity();
    }

    @Override
    public void onScreenOff() {

        this.helper.clearHolder();
    }
}

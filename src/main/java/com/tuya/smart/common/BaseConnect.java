/*
 * Base for connect flows that adds a timeout on the main thread. start posts a timeout message
 * after the configured delay. If that message fires, onActiveError is called with code 1006, which
 * in turn removes any pending timeout. cancel, release and onDestroy only clear the pending
 * timeout.
 */
package com.tuya.smart.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tuya.smart.home.sdk.api.config.IBaseConnectListener;

public abstract class BaseConnect implements IBaseConnectListener {

    private static final String TAG = "BaseConnect";

    private static final int WHAT_TIMEOUT = 1001;

    private Handler timeoutHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_TIMEOUT:
                    onActiveError("1006", "out of time");
                    break;
                default:

                    break;
            }
            return false;
        }
    });

    private long timeout;

    public BaseConnect() {
        HardwareConfigManager.initialize();
    }

    public void cancelTimeout() {
        timeoutHandler.removeMessages(WHAT_TIMEOUT);
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void release() {
        cancelTimeout();
    }

    protected void cancel(){
        cancelTimeout();
    }

    @Override
    public void onActiveError(String errorCode, String errorMsg) {
        cancel();
    }

    public void onDestroy() {
        cancelTimeout();
    }

    public void start(){
        // A negative timeout disables it. With the default of 0, the timeout message is posted
        // with no delay, so setTimeout has to be called before start.
        if (timeout >= 0){
            timeoutHandler.sendEmptyMessageDelayed(WHAT_TIMEOUT, timeout);
        }
    }
}

/*
 * Created with the no-argument Handler constructor, so it runs on the looper of the creating
 * thread and turns PullRefreshHandler's delayed message 100 into a stopRefresh call.
 */
package cn.calvito.lskj.fragment.device;

import android.os.Handler;
import android.os.Message;

class RefreshTimeoutHandler extends Handler {
    final DeviceFragment fragment;

    RefreshTimeoutHandler(DeviceFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Every other message is ignored.
     */
    public void handleMessage(Message message) {
        // 100 is posted when a pull-to-refresh starts
        if (message.what == 100) {
            // Arrives 4000 ms after the refresh began and ends it unconditionally.
            fragment.stopRefresh();
        }
    }
}

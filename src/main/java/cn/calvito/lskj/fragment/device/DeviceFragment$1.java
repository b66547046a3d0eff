package cn.calvito.lskj.fragment.device;

import android.os.Handler;
import android.os.Message;

class DeviceFragment$1 extends Handler {
    final DeviceFragment fragment;

    DeviceFragment$1(DeviceFragment fragment) {
        this.fragment = fragment;
    }

    public void handleMessage(Message message) {
        // 100 is posted when a pull-to-refresh starts
        if (message.what == 100) {
            // Arrives 4000 ms after the refresh began and ends it unconditionally.
            fragment.stopRefresh();
        }
    }
}

/*
 * Handles a tap on one key of a multi-way switch. It calls appHelper.play() and then sends the
 * adapter's control command built from that key's bit mask.
 */
package cn.calvito.lskj.adapter;

import android.view.View;

import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.MyApplication;

class SwitchClickListener implements View.OnClickListener {
    private DeviceInfo device;
    final SwitchListAdapter adapter;
    private int switchIndex = 0;

    public SwitchClickListener(SwitchListAdapter adapter, DeviceInfo deviceInfo, int whichButton) {
        this.adapter = adapter;
        this.device = deviceInfo;
        // Keys are numbered from 1, so key 3 becomes index 2 and sends mask 2^2 = 4.
        switchIndex = whichButton - 1;
    }

    @Override
    public void onClick(View v) {
        MyApplication.appHelper.play();
        adapter.sendCommand(device, adapter.buildControlCommand(device, (int) Math.pow(2.0, switchIndex)));
    }
}

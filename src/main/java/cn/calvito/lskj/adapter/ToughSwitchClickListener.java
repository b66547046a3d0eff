/*
 * Handles a tap on one key of a tough switch. It calls appHelper.play() and then sends the
 * adapter's control command built from a power-of-two mask of the key number.
 */
package cn.calvito.lskj.adapter;

import android.view.View;

import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.MyApplication;

public class ToughSwitchClickListener implements View.OnClickListener {
    private DeviceInfo device;
    final SwitchListAdapter adapter;
    private int switchIndex;

    public ToughSwitchClickListener(SwitchListAdapter adapter, DeviceInfo deviceInfo, int whichButton) {
        this.adapter = adapter;
        // Unlike SwitchClickListener, the button number is used unchanged as the bit index, so
        // button 1 sends mask 2^1 = 2 and button 0 sends 1.
        this.switchIndex = whichButton;
        this.device = deviceInfo;
    }

    @Override
    public void onClick(View v) {
        MyApplication.appHelper.play();
        adapter.sendCommand(device, adapter.buildControlCommand(device, (int) Math.pow(2.0, switchIndex)));
    }
}

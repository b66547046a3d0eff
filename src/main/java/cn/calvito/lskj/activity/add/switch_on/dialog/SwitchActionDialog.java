/*
 * Stores an activity and a switch, and on showDialog passes both to
 * DeviceInfoLongClickListener.showDeviceInfo. Nothing is shown until showDialog is called.
 */
package cn.calvito.lskj.activity.add.switch_on.dialog;

import android.app.Activity;

import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.listener.DeviceInfoLongClickListener;

/**
 * Long-press dialog of the no-power switch list: the switch's device information, as the other
 * device lists show it.
 */
public class SwitchActionDialog {
    private final Activity activity;
    private final DeviceInfo device;

    public SwitchActionDialog(Activity activity, DeviceInfo device) {
        this.activity = activity;
        this.device = device;
    }

    public void showDialog() {
        DeviceInfoLongClickListener.showDeviceInfo(activity, device);
    }
}

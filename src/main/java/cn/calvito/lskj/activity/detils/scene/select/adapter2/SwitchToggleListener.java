/*
 * Turns a click into a LAN command that flips a switch record's status. It then closes the
 * adapter's shared confirmation dialog and plays the application's feedback sound.
 */
package cn.calvito.lskj.activity.detils.scene.select.adapter2;

import android.view.View;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.MyApplication;

class SwitchToggleListener implements View.OnClickListener {
    private DeviceInfo device;
    final IntelligentSwitchAdapter adapter;

    public SwitchToggleListener(IntelligentSwitchAdapter adapter, DeviceInfo device) {
        this.adapter = adapter;
        this.device = device;
    }

    @Override
    public void onClick(View v) {
        String oldState = device.getControlStr32();
        if (device.getStatus().equals("02")) {
            // Status "02" sends an "01" command and anything else sends "02". Both reuse
            // controlStr32 characters 6–9 and everything from 10 on, so that string needs at least
            // 10 characters.
            LanCommandSender.getInstance().buildRawCommand(device, "01XX00" + oldState.substring(6, 10) + "00" + oldState.substring(10, oldState.length()));
        } else {
            LanCommandSender.getInstance().buildRawCommand(device, "02XX00" + oldState.substring(6, 10) + "FF" + oldState.substring(10, oldState.length()));
        }

        if (adapter.dialog != null && adapter.dialog.isShowing()) {
            adapter.dialog.dismiss();
        }

        MyApplication.appHelper.play();
    }
}

/*
 * getDeviceView attaches this to the third radio button on every appliance row. A tap sends a raw
 * LAN command for the device: the fixed prefix "020203" followed by CommandUtils.repeatX(26).
 */
package cn.calvito.lskj.activity.detils.scene.select.adapter2;

import android.view.View;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.protocol.CommandUtils;

class SwitchThreeClickListener implements View.OnClickListener {
    final ApplianceAdapter adapter;
    final DeviceInfo deviceInfo;

    SwitchThreeClickListener(ApplianceAdapter adapter, DeviceInfo deviceInfo) {
        this.adapter = adapter;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public void onClick(View v) {
        LanCommandSender.getInstance().buildRawCommand(deviceInfo, "020203" + CommandUtils.repeatX(26));
    }
}

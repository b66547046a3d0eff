/*
 * getDeviceView attaches this to the first radio button on every appliance row. A tap sends a raw
 * LAN command for the device: the fixed prefix "020201" followed by CommandUtils.repeatX(26).
 */
package cn.calvito.lskj.activity.detils.scene.select.adapter2;

import android.view.View;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.protocol.CommandUtils;

class SwitchOneClickListener implements View.OnClickListener {
    final ApplianceAdapter adapter;
    final DeviceInfo deviceInfo;

    SwitchOneClickListener(ApplianceAdapter adapter, DeviceInfo deviceInfo) {
        this.adapter = adapter;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public void onClick(View v) {
        LanCommandSender.getInstance().buildRawCommand(deviceInfo, "020201" + CommandUtils.repeatX(26));
    }
}

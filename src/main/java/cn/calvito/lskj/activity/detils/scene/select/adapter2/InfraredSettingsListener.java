/*
 * Row click handler that getDeviceView sets on infrared rows that have a plugin name or a saved
 * name. It opens showInfraredDialog titled with the device's show name.
 */
package cn.calvito.lskj.activity.detils.scene.select.adapter2;

import android.view.View;

import cn.calvito.le_android_sdk.entity.DeviceInfo;

class InfraredSettingsListener implements View.OnClickListener {
    final ApplianceAdapter adapter;
    final DeviceInfo deviceInfo;
    final String mac;

    InfraredSettingsListener(ApplianceAdapter adapter, DeviceInfo deviceInfo, String mac) {
        this.adapter = adapter;
        this.deviceInfo = deviceInfo;
        this.mac = mac;
    }

    @Override
    public void onClick(View v) {
        adapter.showInfraredDialog(deviceInfo.getShowName(), mac, deviceInfo);
    }
}

/*
 * Forwards a tap on a device row to the adapter's item click listener, passing the device captured
 * at construction; it does nothing while that listener is null.
 */
package cn.calvito.lskj.adapter;

import android.view.View;

import cn.calvito.le_android_sdk.entity.DeviceInfo;

class DeviceClickListener implements View.OnClickListener {
    private DeviceInfo device;
    final SwitchListAdapter adapter;


    public DeviceClickListener(SwitchListAdapter adapter, DeviceInfo deviceInfo) {
        this.adapter = adapter;
        this.device = deviceInfo;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onDeviceClick(device);
        }
    }
}

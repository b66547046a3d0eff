/*
 * Callback for a tapped device; DeviceClickListener invokes it with its own device.
 */
package cn.calvito.lskj.adapter;

import cn.calvito.le_android_sdk.entity.DeviceInfo;

public interface OnDeviceClickListener {
    void onDeviceClick(DeviceInfo deviceInfo);
}

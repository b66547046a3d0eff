/*
 * Handles the result of binding one device for a DeviceBinder. The binder's checkFinish runs after
 * both success and error, so each bind request reaches the finish check.
 */
package com.tuya.smart.common;

import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

class DeviceBindCallback implements ITuyaDataCallback<DeviceBean> {
    final DeviceBean device;

    final DeviceBinder binder;

    DeviceBindCallback(DeviceBinder binder, DeviceBean device) {
        this.binder = binder;
        this.device = device;
    }

    public void onDeviceBound(DeviceBean deviceBean) {
        // Records the device given at construction, not the bean returned by the call.
        this.binder.addBoundDevice(device);
        this.binder.checkFinish();
    }

    @Override
    public void onError(String method, String errorMsg) {
        this.binder.checkFinish();
    }

    @Override
    public void onSuccess(DeviceBean result) {
        onDeviceBound(result);
    }
}

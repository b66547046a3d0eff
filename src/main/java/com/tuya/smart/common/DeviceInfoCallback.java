/*
 * On success, converts the stored gateway response with the converter of the binder's device
 * context and passes the result to the binder. Nothing happens on error or when there is no device
 * context.
 */
package com.tuya.smart.common;

import com.tuya.smart.interior.device.bean.GwDevResp;
import com.tuya.smart.sdk.api.IResultCallback;

class DeviceInfoCallback implements IResultCallback {

    final GwDevResp resp;

    final DeviceBinder binder;

    DeviceInfoCallback(DeviceBinder binder, GwDevResp resp) {
        this.resp = resp;
        this.binder = binder;
    }

    @Override
    public void onError(String errorCode, String errorMessage) {

    }

    @Override
    public void onSuccess() {
        if (binder.deviceContext != null) {
            binder.handleDevice(binder.deviceContext.getConverter().convert(resp));
        }
    }
}

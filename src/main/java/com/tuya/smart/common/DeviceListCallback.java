/*
 * Turns the list callback used by fetchDevices back into the single-device callback given to
 * refreshDevice. Errors pass through unchanged, and a successful list delivers only element 0.
 */
package com.tuya.smart.common;

import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

class DeviceListCallback implements ITuyaDataCallback<List<DeviceBean>> {
    final DeviceDataManager outer;
    final ITuyaDataCallback callback;

    DeviceListCallback(DeviceDataManager deviceDataManager, ITuyaDataCallback<DeviceBean> iTuyaDataCallback) {
        outer = deviceDataManager;
        callback = iTuyaDataCallback;
    }

    @Override
    public void onSuccess(List<DeviceBean> deviceList) {
        handleDeviceList(deviceList);
    }

    public void handleDeviceList(List<DeviceBean> deviceList) {
        if (callback != null) {
            // Element 0 is present because refreshDevice builds a one-element list and
            // handleDeviceList returns one bean per input. An empty list would throw
            // IndexOutOfBoundsException here.
            callback.onSuccess(deviceList.get(0));
        }
    }

    @Override
    public void onError(String s, String s1) {
        if (callback != null) {
            callback.onError(s, s1);
        }
    }
}

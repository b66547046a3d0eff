/*
 * Handles the single mesh sub-device returned for fetchMeshDevice. On success the bean gets the
 * requested mesh id and the response time and goes through refreshDevice. On failure the caller
 * receives the response's error code and message.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

class MeshDeviceListener implements Business.ResultListener<DeviceRespBean> {
    final  DeviceDataManager outer;
    final  ITuyaDataCallback callback;
    final  String meshId;

    MeshDeviceListener(DeviceDataManager deviceDataManager, ITuyaDataCallback<DeviceBean> iTuyaDataCallback, String str) {
        outer = deviceDataManager;
        callback = iTuyaDataCallback;
        meshId = str;
    }

    @Override
    public void onFailure(BusinessResponse businessResponse, DeviceRespBean devRespBean, String s) {
        handleFailure(businessResponse, devRespBean, s);
    }

    public void handleFailure(BusinessResponse businessResponse, DeviceRespBean devRespBean, String s) {
        if (callback != null) {
            callback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
        }
    }

    @Override
    public void onSuccess(BusinessResponse businessResponse, DeviceRespBean devRespBean, String s) {
        handleSuccess(businessResponse, devRespBean, s);
    }

    public void handleSuccess(BusinessResponse businessResponse, DeviceRespBean devRespBean, String s) {
        // Unlike MeshDeviceListListener, this path does not check for a null callback before
        // refreshing. The device is cached even when no one is waiting, and DeviceListCallback
        // then skips the null callback.
        devRespBean.setMeshId(meshId);
        devRespBean.setResptime(businessResponse.getT());
        outer.refreshDevice(devRespBean, callback);
    }
}

/*
 * Handles the response to the single-device query made by fetchDevice. A failure reaches the
 * caller as the response's error code and message. A success is stamped with the response time
 * from getT() and sent through refreshDevice, so the caller is called back only after the product
 * check and caching.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

class DeviceResultListener implements Business.ResultListener<DeviceRespBean> {
    final DeviceDataManager outer;
    /**
     * Raw type, so the field can be handed to refreshDevice, which takes an ITuyaDataCallback of
     * DeviceBean.
     */
    final ITuyaDataCallback callback;

    DeviceResultListener(DeviceDataManager deviceDataManager, ITuyaDataCallback<DeviceBean> iTuyaDataCallback) {
        outer = deviceDataManager;
        callback = iTuyaDataCallback;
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
        // The time is set before refreshDevice so the bean goes into the cache with it.
        devRespBean.setResptime(businessResponse.getT());
        outer.refreshDevice(devRespBean, callback);
    }
}

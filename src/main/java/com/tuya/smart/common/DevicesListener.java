/*
 * Delivers the shared-device list to the caller after stamping each device with the server
 * response time. The raw-typed overrides cast the payload to ArrayList<DeviceRespBean> and forward
 * it to the handlers. On success, every bean gets response.getT() as its response time before the
 * same list is passed on. Failure forwards the error code and message, and nothing runs without a
 * callback.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.interior.device.bean.DeviceRespBean;

import java.util.ArrayList;

class DevicesListener implements Business.ResultListener {
    final ShareManager owner;
    final ITuyaResultCallback callback;

    DevicesListener(ShareManager owner, ITuyaResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void handleFailure(BusinessResponse response, ArrayList<DeviceRespBean> model, String xhr) {
        if (callback != null) {
            callback.onError(response.getErrorCode(), response.getErrorMsg());
        }
    }

    public void handleSuccess(BusinessResponse response, ArrayList<DeviceRespBean> model, String xhr) {
        if (callback != null) {
            // The beans are changed in place, so the caller receives the very list the network
            // layer produced. An empty list passes through with nothing stamped.
            for (DeviceRespBean bean : model) {
                bean.setResptime(response.getT());
            }
            callback.onSuccess(model);
        }
    }

    @Override
    public void onFailure(BusinessResponse response, Object o, String tag) {
        ArrayList<DeviceRespBean> model = (ArrayList<DeviceRespBean>) o;
        handleFailure(response, model, tag);
    }

    @Override
    public void onSuccess(BusinessResponse response, Object o, String tag) {
        ArrayList<DeviceRespBean> model = (ArrayList<DeviceRespBean>) o;
        handleSuccess(response, model, tag);
    }
}

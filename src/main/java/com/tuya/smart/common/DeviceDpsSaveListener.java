/*
 * Result listener for updateDeviceDps. On success it turns the response into a JSON string with
 * fastjson and saves it through DpStorage under the device id. On failure it does nothing.
 */
package com.tuya.smart.common;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;

class DeviceDpsSaveListener implements Business.ResultListener<Object> {
    final DeviceDataManager outer;
    final String devId;

    DeviceDpsSaveListener(DeviceDataManager deviceDataManager, String str) {
        outer = deviceDataManager;
        devId = str;
    }

    @Override
    public void onFailure(BusinessResponse businessResponse, Object o, String s) {
    }

    @Override
    public void onSuccess(BusinessResponse businessResponse, Object o, String s) {
        DpStorage.save(devId, devId, JSONObject.toJSONString(o), true);
    }
}

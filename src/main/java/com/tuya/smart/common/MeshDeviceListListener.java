/*
 * Handles the sub-device list returned for fetchSubDevices. Each response bean gets the mesh id it
 * was requested under and the response time. The whole list then goes through fetchDevices, which
 * loads any missing products and caches the devices before calling back. A failed request is
 * reported with the response's error code and message.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

class MeshDeviceListListener implements Business.ResultListener<ArrayList<DeviceRespBean>> {
    final DeviceDataManager outer;
    final ITuyaDataCallback callback;
    final String meshId;

    MeshDeviceListListener(DeviceDataManager deviceDataManager, ITuyaDataCallback<List<DeviceBean>> iTuyaDataCallback, String str) {
        outer = deviceDataManager;
        callback = iTuyaDataCallback;
        meshId = str;
    }

    @Override
    public void onFailure(BusinessResponse businessResponse, ArrayList<DeviceRespBean> devRespBeen, String s) {
        handleFailure(businessResponse, devRespBeen, s);
    }

    public void handleFailure(BusinessResponse businessResponse, ArrayList<DeviceRespBean> devRespBeen, String s) {
        if (callback != null) {
            callback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
        }
    }

    @Override
    public void onSuccess(BusinessResponse businessResponse, ArrayList<DeviceRespBean> devRespBeen, String s) {
        handleSuccess(businessResponse, devRespBeen, s);
    }

    public void handleSuccess(BusinessResponse businessResponse, ArrayList<DeviceRespBean> devRespBeen, String s) {
        // With a null callback the list is neither tagged nor cached.
        if (callback != null) {
            for (DeviceRespBean bean : devRespBeen) {
                // The beans are tagged before fetchDevices so they enter the cache with the mesh
                // id. fetchDevice later looks for a mesh id and a node id on a cached device to
                // pick the mesh query.
                bean.setMeshId(meshId);
                bean.setResptime(businessResponse.getT());
            }
            outer.fetchDevices(devRespBeen, callback);
        }
    }
}

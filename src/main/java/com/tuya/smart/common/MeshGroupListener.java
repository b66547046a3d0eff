/*
 * Handles the member list of a type 2 group, whose query in refreshGroup also carries the group's
 * mesh id. It works like GroupDevListener: each checked member's device id is added to the group
 * through the data instance of the GroupService from ServiceLocator. The unchanged GroupBean is
 * then passed to the caller. A failed request gives the caller the response's error code and
 * message.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.device.bean.GroupDeviceRespBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.ArrayList;

class MeshGroupListener implements Business.ResultListener<ArrayList<GroupDeviceRespBean>> {
    final DeviceDataManager outer;
    final ITuyaDataCallback callback;
    final GroupBean group;

    MeshGroupListener(DeviceDataManager deviceDataManager, ITuyaDataCallback<GroupBean> iTuyaDataCallback, GroupBean groupBean) {
        outer = deviceDataManager;
        callback = iTuyaDataCallback;
        group = groupBean;
    }

    @Override
    public void onFailure(BusinessResponse businessResponse, ArrayList<GroupDeviceRespBean> groupDeviceRespBeen, String s) {
        handleFailure(businessResponse, groupDeviceRespBeen, s);
    }

    public void handleFailure(BusinessResponse businessResponse, ArrayList<GroupDeviceRespBean> groupDeviceRespBeen, String s) {
        if (callback != null) {
            callback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
        }
    }

    @Override
    public void onSuccess(BusinessResponse businessResponse, ArrayList<GroupDeviceRespBean> groupDeviceRespBeen, String s) {
        handleSuccess(businessResponse, groupDeviceRespBeen, s);
    }

    public void handleSuccess(BusinessResponse businessResponse, ArrayList<GroupDeviceRespBean> groupDeviceRespBeen, String s) {
        // A null callback skips both the member updates and the reply.
        if (callback != null) {
            GroupService service = ServiceLocator.getService(GroupService.class);
            for (GroupDeviceRespBean bean : groupDeviceRespBeen) {
                // A missing GroupService only skips the additions; the group is still reported as
                // a success. Two checked entries out of five add two device ids.
                if (service != null && bean.isChecked()) {
                    service.getDataInstance().addDevToGroup(group.getId(), bean.getDevId());
                }
            }
            callback.onSuccess(group);
        }
    }
}

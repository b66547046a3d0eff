/*
 * Handles the response to fetchGroup's single-group query. A success is stamped with the response
 * time, wrapped in a one-element list and sent through fetchGroups. A GroupCallback carries this
 * listener along so the chain can later reach callback and outer. A failure goes to the caller as
 * the response's error code and message.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.interior.device.bean.GroupRespBean;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.ArrayList;
import java.util.List;

class GroupResultListener implements Business.ResultListener<GroupRespBean> {
    final DeviceDataManager outer;
    /**
     * GroupCallback reads this field and outer directly, so both must stay visible within the
     * package.
     */
    final ITuyaDataCallback callback;

    GroupResultListener(DeviceDataManager deviceDataManager, ITuyaDataCallback<GroupBean> iTuyaDataCallback) {
        outer = deviceDataManager;
        callback = iTuyaDataCallback;
    }

    @Override
    public void onFailure(BusinessResponse businessResponse, GroupRespBean groupRespBean, String s) {
        handleFailure(businessResponse, groupRespBean, s);
    }

    public void handleFailure(BusinessResponse businessResponse, GroupRespBean groupRespBean, String s) {
        if (callback != null) {
            callback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
        }
    }

    @Override
    public void onSuccess(BusinessResponse businessResponse, GroupRespBean groupRespBean, String s) {
        handleSuccess(businessResponse, groupRespBean, s);
    }

    public void handleSuccess(BusinessResponse businessResponse, GroupRespBean groupRespBean, String s) {
        List<GroupRespBean> groupRespBeen = new ArrayList<>();
        groupRespBean.setResptime(businessResponse.getT());
        groupRespBeen.add(groupRespBean);
        outer.fetchGroups(groupRespBeen, new GroupCallback(this));
    }
}

/*
 * Turns the server's list of users a device is shared with into the SDK's SharedUserInfoBean list.
 * The success path hands the raw DevShareUserBean list to ShareBeanConverter.convertDevShareUsers
 * and passes the result to the callback. The failure path forwards the response's error code and
 * message. Both paths are skipped when the callback is null, and the overrides only delegate to
 * the handle methods.
 */
package com.tuya.smart.common;

import com.tuya.sdk.personal.bean.DevShareUserBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备分享用户列表监听器
 */
class DeviceShareUsersListener implements Business.ResultListener<ArrayList<DevShareUserBean>> {

    final ShareManager owner;
    final ITuyaResultCallback<List<SharedUserInfoBean>> callback;

    DeviceShareUsersListener(ShareManager owner, ITuyaResultCallback<List<SharedUserInfoBean>> callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void handleFailure(BusinessResponse response, ArrayList<DevShareUserBean> model, String xhr) {
        if (callback != null) {
            callback.onError(response.getErrorCode(), response.getErrorMsg());
        }
    }

    public void handleSuccess(BusinessResponse response, ArrayList<DevShareUserBean> model, String xhr) {
        if (callback != null) {
            // Conversion runs only when a callback exists, so no list is built for a caller that
            // is not listening.
            callback.onSuccess(ShareBeanConverter.convertDevShareUsers(model));
        }
    }

    @Override
    public void onFailure(BusinessResponse response, ArrayList<DevShareUserBean> model, String xhr) {
        handleFailure(response, model, xhr);
    }

    @Override
    public void onSuccess(BusinessResponse response, ArrayList<DevShareUserBean> model, String xhr) {
        handleSuccess(response, model, xhr);
    }
}

package com.tuya.smart.common;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.interior.device.bean.GroupRespBean;

import java.util.ArrayList;

/**
 * Delivers the shared-group list to the caller after stamping each group with the server response
 * time. The raw-typed overrides cast the payload to ArrayList<GroupRespBean> and forward it to the
 * handlers. On success, every bean gets response.getT() before the same list reaches the callback.
 * Failure forwards the error code and message, and a null callback disables both paths.
 */
class GroupsListener implements Business.ResultListener {
    final ShareManager owner;
    final ITuyaResultCallback callback;

    GroupsListener(ShareManager owner, ITuyaResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void handleFailure(BusinessResponse response, ArrayList<GroupRespBean> model, String xhr) {
        if (callback != null) {
            callback.onError(response.getErrorCode(), response.getErrorMsg());
        }
    }

    public void handleSuccess(BusinessResponse response, ArrayList<GroupRespBean> model, String xhr) {
        if (callback != null) {
            // The stamping mutates the received beans in place. An empty list goes straight to the
            // callback.
            for (GroupRespBean bean : model) {
                bean.setResptime(response.getT());
            }
            callback.onSuccess(model);
        }
    }

    @Override
    public void onFailure(BusinessResponse response, Object o, String tag) {
        ArrayList<GroupRespBean> model = (ArrayList<GroupRespBean>) o;
        handleFailure(response, model, tag);
    }

    @Override
    public void onSuccess(BusinessResponse response, Object o, String tag) {
        ArrayList<GroupRespBean> model = (ArrayList<GroupRespBean>) o;
        handleSuccess(response, model, tag);
    }
}

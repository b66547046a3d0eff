/*
 * Converts the server's list of received shares into SharedUserInfoBean entries for the caller;
 * ShareManager.getSharedUsers creates it. On success, the UserReceivedShareBean list goes through
 * ShareBeanConverter.convertReceivedShares and the converted list reaches the callback. On
 * failure, the response's error code and message are forwarded. The overrides just delegate, and
 * no work is done for a null callback.
 */
package com.tuya.smart.common;

import com.tuya.sdk.personal.bean.UserReceivedShareBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 收到的分享列表监听器
 */
class ReceivedSharesListener implements Business.ResultListener<ArrayList<UserReceivedShareBean>> {

    final ShareManager owner;
    final ITuyaResultCallback<List<SharedUserInfoBean>> callback;

    ReceivedSharesListener(ShareManager owner, ITuyaResultCallback<List<SharedUserInfoBean>> callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void handleFailure(BusinessResponse response, ArrayList<UserReceivedShareBean> model, String xhr) {
        if (callback != null) {
            callback.onError(response.getErrorCode(), response.getErrorMsg());
        }
    }

    public void handleSuccess(BusinessResponse response, ArrayList<UserReceivedShareBean> model, String xhr) {
        if (callback != null) {
            // The caller receives the converter's list, not the server's ArrayList.
            callback.onSuccess(ShareBeanConverter.convertReceivedShares(model));
        }
    }

    @Override
    public void onFailure(BusinessResponse response, ArrayList<UserReceivedShareBean> model, String xhr) {
        handleFailure(response, model, xhr);
    }

    @Override
    public void onSuccess(BusinessResponse response, ArrayList<UserReceivedShareBean> model, String xhr) {
        handleSuccess(response, model, xhr);
    }
}

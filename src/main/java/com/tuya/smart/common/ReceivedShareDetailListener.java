/*
 * Reports the detail of a received share to the caller. On success, the server's
 * UserReceivedShareInfoBean goes through ShareBeanConverter.convertReceivedShareInfo, and the
 * converted ShareReceivedUserDetailBean reaches the callback. On failure, the response's error
 * code and message are passed on. The overrides forward unchanged to handleSuccess/handleFailure,
 * and a null callback silences both.
 */
package com.tuya.smart.common;

import com.tuya.sdk.personal.bean.UserReceivedShareInfoBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;

/**
 * 收到的分享详情监听器
 */
class ReceivedShareDetailListener implements Business.ResultListener<UserReceivedShareInfoBean> {

    final ShareManager owner;
    final ITuyaResultCallback<com.tuya.smart.home.sdk.bean.ShareReceivedUserDetailBean> callback;

    ReceivedShareDetailListener(ShareManager owner, ITuyaResultCallback<com.tuya.smart.home.sdk.bean.ShareReceivedUserDetailBean> callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void handleFailure(BusinessResponse response, UserReceivedShareInfoBean model, String xhr) {
        if (callback != null) {
            callback.onError(response.getErrorCode(), response.getErrorMsg());
        }
    }

    public void handleSuccess(BusinessResponse response, UserReceivedShareInfoBean model, String xhr) {
        if (callback != null) {
            // Conversion is done only when a callback is present; the raw server bean is never
            // handed to the caller.
            callback.onSuccess(ShareBeanConverter.convertReceivedShareInfo(model));
        }
    }

    @Override
    public void onFailure(BusinessResponse response, UserReceivedShareInfoBean model, String xhr) {
        handleFailure(response, model, xhr);
    }

    @Override
    public void onSuccess(BusinessResponse response, UserReceivedShareInfoBean model, String xhr) {
        handleSuccess(response, model, xhr);
    }
}

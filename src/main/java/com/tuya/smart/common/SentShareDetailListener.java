/*
 * Reports the detail of a sent share to the caller. On success, the server's UserShareInfoBean
 * goes through ShareBeanConverter.convertSentShareInfo, and the resulting ShareSentUserDetailBean
 * reaches the callback. On failure, the response's error code and message are forwarded. The
 * overrides only delegate to the handle methods, and both do nothing when no callback was given.
 */
package com.tuya.smart.common;

import com.tuya.sdk.personal.bean.UserShareInfoBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;

/**
 * 已发送分享详情监听器
 */
class SentShareDetailListener implements Business.ResultListener<UserShareInfoBean> {

    final ShareManager owner;
    final ITuyaResultCallback<com.tuya.smart.home.sdk.bean.ShareSentUserDetailBean> callback;

    SentShareDetailListener(ShareManager owner, ITuyaResultCallback<com.tuya.smart.home.sdk.bean.ShareSentUserDetailBean> callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void handleFailure(BusinessResponse response, UserShareInfoBean model, String xhr) {
        if (callback != null) {
            callback.onError(response.getErrorCode(), response.getErrorMsg());
        }
    }

    public void handleSuccess(BusinessResponse response, UserShareInfoBean model, String xhr) {
        if (callback != null) {
            // Conversion runs only when a callback exists; the caller sees the converted bean,
            // never the server bean.
            callback.onSuccess(ShareBeanConverter.convertSentShareInfo(model));
        }
    }

    @Override
    public void onFailure(BusinessResponse response, UserShareInfoBean model, String xhr) {
        handleFailure(response, model, xhr);
    }

    @Override
    public void onSuccess(BusinessResponse response, UserShareInfoBean model, String xhr) {
        handleSuccess(response, model, xhr);
    }
}

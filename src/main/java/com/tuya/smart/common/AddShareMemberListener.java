/*
 * Turns the server's reply to an add-share-member request into the caller's result callback. On
 * success it builds a SharedUserInfoBean from three sources: the user name stored at construction,
 * and the relation id and receiver name read from the AddShareInfoBean. On failure it passes the
 * response's error code and message through unchanged. The onSuccess/onFailure overrides only
 * delegate to handleSuccess/handleFailure, and both paths do nothing when no callback was
 * supplied.
 */
package com.tuya.smart.common;

import com.tuya.sdk.personal.bean.AddShareInfoBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;

/**
 * 添加分享成员监听器
 */
class AddShareMemberListener implements Business.ResultListener<AddShareInfoBean> {

    final ShareManager owner;
    final ITuyaResultCallback<SharedUserInfoBean> callback;
    /**
     * Kept because the server reply does not carry the account name back; it is copied into the
     * result bean as is.
     */
    final String userName;

    AddShareMemberListener(ShareManager owner, ITuyaResultCallback<SharedUserInfoBean> callback, String userName) {
        this.owner = owner;
        this.callback = callback;
        this.userName = userName;
    }

    public void handleFailure(BusinessResponse response, AddShareInfoBean model, String xhr) {
        if (callback != null) {
            callback.onError(response.getErrorCode(), response.getErrorMsg());
        }
    }

    public void handleSuccess(BusinessResponse response, AddShareInfoBean model, String xhr) {
        if (callback != null) {
            SharedUserInfoBean dataBean = new SharedUserInfoBean();
            dataBean.setUserName(userName);
            // The server's relation id becomes the member id of the returned bean, and its
            // receiver name becomes the remark name.
            dataBean.setMemeberId(model.getRelationId());
            dataBean.setRemarkName(model.getReceiverName());
            callback.onSuccess(dataBean);
        }
    }

    @Override
    public void onFailure(BusinessResponse response, AddShareInfoBean model, String xhr) {
        handleFailure(response, model, xhr);
    }

    @Override
    public void onSuccess(BusinessResponse response, AddShareInfoBean model, String xhr) {
        handleSuccess(response, model, xhr);
    }
}

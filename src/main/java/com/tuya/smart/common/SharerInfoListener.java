/*
 * Delivers information about a sharer, requested through ShareManager.getSharedUserInfo. The
 * raw-typed overrides cast the payload to SharerInfoBean and forward it to typed handlers. On
 * success, the bean goes through ShareBeanConverter.convertSharerInfo and the converted result
 * reaches the callback. Failure forwards the response's error code and message, and a null
 * callback disables both paths.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.bean.SharerInfoBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;

class SharerInfoListener implements Business.ResultListener {
    final ShareManager owner;
    final ITuyaResultCallback callback;

    SharerInfoListener(ShareManager owner, ITuyaResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void handleFailure(BusinessResponse response, SharerInfoBean model, String xhr) {
        if (callback != null) {
            callback.onError(response.getErrorCode(), response.getErrorMsg());
        }
    }

    public void handleSuccess(BusinessResponse response, SharerInfoBean model, String xhr) {
        if (callback != null) {
            // Conversion runs only when a callback exists; the raw SharerInfoBean is never
            // delivered.
            callback.onSuccess(ShareBeanConverter.convertSharerInfo(model));
        }
    }

    @Override
    public void onFailure(BusinessResponse response, Object o, String tag) {
        SharerInfoBean model = (SharerInfoBean) o;
        handleFailure(response, model, tag);
    }

    @Override
    public void onSuccess(BusinessResponse response, Object o, String tag) {
        SharerInfoBean model = (SharerInfoBean) o;
        handleSuccess(response, model, tag);
    }
}

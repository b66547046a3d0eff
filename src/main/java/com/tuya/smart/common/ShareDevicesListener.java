/*
 * Bridges ShareManager.updateShareDevices to a plain result callback. The raw overrides cast the
 * payload to Boolean before calling the typed handlers. Failure forwards the response's error code
 * and message. Success reports onSuccess regardless of the Boolean's value, so any successful
 * response counts.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.api.IResultCallback;

class ShareDevicesListener implements Business.ResultListener {
    final ShareManager owner;
    final IResultCallback callback;

    ShareDevicesListener(ShareManager owner, IResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void handleFailure(BusinessResponse response, Boolean model, String xhr) {
        if (callback != null) {
            callback.onError(response.getErrorCode(), response.getErrorMsg());
        }
    }

    public void handleSuccess(BusinessResponse response, Boolean model, String xhr) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void onFailure(BusinessResponse response, Object o, String tag) {
        // Casting null yields null, so a missing payload passes through unchanged.
        Boolean model = (Boolean) o;
        handleFailure(response, model, tag);
    }

    @Override
    public void onSuccess(BusinessResponse response, Object o, String tag) {
        Boolean model = (Boolean) o;
        handleSuccess(response, model, tag);
    }
}

/*
 * Reports the outcome of ShareManager.rejectShare and uses the returned Boolean as the verdict.
 * The raw overrides cast the payload to Boolean. handleSuccess calls onSuccess only when it is
 * true and otherwise reports the response's error code and message as an error. A network failure
 * goes straight to onError.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.api.IResultCallback;

class ShareDisableListener implements Business.ResultListener {
    final ShareManager owner;
    final IResultCallback callback;

    ShareDisableListener(ShareManager owner, IResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void handleFailure(BusinessResponse response, Boolean model, String xhr) {
        if (callback != null) {
            callback.onError(response.getErrorCode(), response.getErrorMsg());
        }
    }

    public void handleSuccess(BusinessResponse response, Boolean model, String xhr) {
        // Only a true result counts as success
        if (callback != null && model) {
            callback.onSuccess();
        } else if (callback != null) {
            callback.onError(response.getErrorCode(), response.getErrorMsg());
        }
    }

    @Override
    public void onFailure(BusinessResponse response, Object o, String tag) {
        Boolean model = (Boolean) o;
        handleFailure(response, model, tag);
    }

    @Override
    public void onSuccess(BusinessResponse response, Object o, String tag) {
        Boolean model = (Boolean) o;
        handleSuccess(response, model, tag);
    }
}

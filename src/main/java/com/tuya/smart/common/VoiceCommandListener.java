/*
 * Adapts a network result listener to the caller's data callback for a voice command. On failure
 * it passes on the response's error code and message, and on success it passes on the result
 * object, cast to a string.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.api.ITuyaDataCallback;

class VoiceCommandListener implements Business.ResultListener {
    final HomeSpeechManager outer;
    final ITuyaDataCallback callback;

    VoiceCommandListener(HomeSpeechManager outer, ITuyaDataCallback callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void onFailure(BusinessResponse businessResponse, Object o, String s) {
        // The error code and message are taken from the response.
        this.onVoiceError(businessResponse, businessResponse.getErrorCode(), businessResponse.getErrorMsg());
    }

    @Override
    public void onSuccess(BusinessResponse businessResponse, Object o, String s) {
        // The cast needs the result to be a string or null. Any other type throws
        // ClassCastException here.
        this.onVoiceSuccess(businessResponse, (String) o, s);
    }

    /**
     * When no callback was given, the error goes nowhere.
     */
    public void onVoiceError(BusinessResponse response, String code, String error) {
        if (this.callback != null) {
            this.callback.onError(code, error);
        }
    }

    public void onVoiceSuccess(BusinessResponse response, String result, String apiName) {
        if (this.callback != null) {
            this.callback.onSuccess(result);
        }
    }
}

package com.tuya.smart.sdk.api;

/** Stand-in for the camera vendor's home SDK (not served): see com.tuya.smart.home.sdk.TuyaHomeSdk. */
public interface IRequestCallback {
    void onSuccess(Object result);

    void onFailure(String errorCode, String errorMsg);
}

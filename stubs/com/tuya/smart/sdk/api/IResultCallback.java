package com.tuya.smart.sdk.api;

/** Stand-in for the camera vendor's home SDK (not served): see com.tuya.smart.home.sdk.TuyaHomeSdk. */
public interface IResultCallback {
    void onError(String code, String error);

    void onSuccess();
}

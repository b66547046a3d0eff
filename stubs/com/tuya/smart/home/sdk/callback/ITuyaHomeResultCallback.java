package com.tuya.smart.home.sdk.callback;

/** Stand-in for the camera vendor's home SDK (not served): see com.tuya.smart.home.sdk.TuyaHomeSdk. */
public interface ITuyaHomeResultCallback {
    void onSuccess(com.tuya.smart.home.sdk.bean.HomeBean bean);

    void onError(String errorCode, String errorMsg);
}

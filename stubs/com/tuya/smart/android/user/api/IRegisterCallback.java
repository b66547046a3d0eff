package com.tuya.smart.android.user.api;

/** Stand-in for the camera vendor's home SDK (not served): see com.tuya.smart.home.sdk.TuyaHomeSdk. */
public interface IRegisterCallback {
    void onSuccess(com.tuya.smart.android.user.bean.User user);

    void onError(String code, String error);
}

package com.tuya.smart.android.user.api;

/** Stand-in for the camera vendor's home SDK (not served): see com.tuya.smart.home.sdk.TuyaHomeSdk. */
public interface IResetPasswordCallback {
    void onSuccess();

    void onError(String code, String error);
}

package com.tuya.smart.home.sdk.callback;

/** Stand-in for the camera vendor's home SDK (not served): see com.tuya.smart.home.sdk.TuyaHomeSdk. */
public interface ITuyaGetHomeListCallback {
    void onSuccess(java.util.List<com.tuya.smart.home.sdk.bean.HomeBean> homeBeans);

    void onError(String errorCode, String error);
}

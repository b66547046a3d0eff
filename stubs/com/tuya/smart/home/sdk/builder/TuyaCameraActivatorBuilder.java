package com.tuya.smart.home.sdk.builder;

import com.tuya.smart.sdk.api.ITuyaSmartCameraActivatorListener;

/** Stand-in for the camera vendor's home SDK (not served): see com.tuya.smart.home.sdk.TuyaHomeSdk. */
public class TuyaCameraActivatorBuilder {
    public String token, password, ssid;
    public ITuyaSmartCameraActivatorListener listener;

    public TuyaCameraActivatorBuilder setToken(String token) { this.token = token; return this; }
    public TuyaCameraActivatorBuilder setPassword(String password) { this.password = password; return this; }
    public TuyaCameraActivatorBuilder setSsid(String ssid) { this.ssid = ssid; return this; }
    public TuyaCameraActivatorBuilder setListener(ITuyaSmartCameraActivatorListener listener) { this.listener = listener; return this; }
}

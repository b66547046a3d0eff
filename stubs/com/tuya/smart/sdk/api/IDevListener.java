package com.tuya.smart.sdk.api;

/** Stand-in for the camera vendor's home SDK (not served): see com.tuya.smart.home.sdk.TuyaHomeSdk. */
public interface IDevListener {
    void onDpUpdate(String devId, String dpStr);

    void onRemoved(String devId);

    void onStatusChanged(String devId, boolean online);

    void onNetworkStatusChanged(String devId, boolean status);

    void onDevInfoUpdate(String devId);
}

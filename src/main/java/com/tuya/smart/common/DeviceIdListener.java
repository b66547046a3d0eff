/*
 * Callback through which a config flow reports a received device id.
 */
package com.tuya.smart.common;

public interface DeviceIdListener {
    void onDeviceIdReceived(String bssid);
}

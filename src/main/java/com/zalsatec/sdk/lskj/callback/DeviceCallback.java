/*
 * Callback interface that hands over one found GizWifiDevice through onDeviceFound.
 */
package com.zalsatec.sdk.lskj.callback;

import com.gizwits.gizwifisdk.api.GizWifiDevice;

public interface DeviceCallback {
    void onDeviceFound(GizWifiDevice device);
}

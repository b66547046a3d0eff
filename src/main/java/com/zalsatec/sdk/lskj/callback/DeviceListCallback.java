/*
 * Callback interface that delivers a loaded list of GizWifiDevice objects.
 */
package com.zalsatec.sdk.lskj.callback;

import com.gizwits.gizwifisdk.api.GizWifiDevice;

import java.util.List;

public interface DeviceListCallback {
    void onDevicesLoaded(List<GizWifiDevice> devices);
}

/*
 * A contract for three steps on a scanned device: mesh configuration, Wi-Fi configuration with a
 * password, and address reset. Each step reports to its own callback.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.blemesh.bean.SearchDeviceBean;

public interface MeshConfigCallback {

    void configMesh(SearchDeviceBean meshDevice, ConfigListener device, MeshStatusCallback meshStatusCallback);

    void configWifi(SearchDeviceBean meshDevice, ConfigListener device, String configWifiPassword, WifiStatusCallback wifiStatusCallback);

    void resetAddress(SearchDeviceBean meshDevice, MeshResultCallback meshResultCallback);
}

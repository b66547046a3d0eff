// Stand-in for the Gizwits Wi-Fi SDK (vendor jar, not served by any registry): device network states.
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiDeviceNetStatus {
    GizDeviceOffline, GizDeviceOnline, GizDeviceControlled, GizDeviceUnavailable
}

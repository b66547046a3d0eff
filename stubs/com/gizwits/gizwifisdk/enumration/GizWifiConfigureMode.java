// Stand-in for the Gizwits Wi-Fi SDK (vendor jar, not served by any registry): onboarding modes.
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiConfigureMode {
    GizWifiSoftAP, GizWifiAirLink
}

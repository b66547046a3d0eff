// Stand-in for the vendor IR-remote SDK (a renamed copy of which is in src/main/java/com/calvirio; no registry serves it): the blaster onboarding callbacks.
package com.calvirio.sdk.wifi.listener;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

public interface IDeviceConfigListener {
    void didSetDeviceOnboarding(GizWifiErrorCode result, String mac, String did, String productKey);

    void didSetDeviceOnboardingX(GizWifiErrorCode result, GizWifiDevice device);
}

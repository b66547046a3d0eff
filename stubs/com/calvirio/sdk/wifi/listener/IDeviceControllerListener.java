// Stand-in for the vendor IR-remote SDK (a renamed copy of which is in src/main/java/com/calvirio; no registry serves it): the blaster-state callbacks.
package com.calvirio.sdk.wifi.listener;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.concurrent.ConcurrentHashMap;

public interface IDeviceControllerListener {
    void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device);

    void didGetHardwareInfo(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, String> hardwareInfo);

    void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus);
}

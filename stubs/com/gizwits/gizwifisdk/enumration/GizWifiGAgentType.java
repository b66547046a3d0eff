// Stand-in for the Gizwits Wi-Fi SDK (vendor jar, not served by any registry): Wi-Fi module kinds.
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiGAgentType {
    GizGAgentMXCHIP, GizGAgentHF, GizGAgentRTK, GizGAgentWM, GizGAgentESP, GizGAgentQCA
}

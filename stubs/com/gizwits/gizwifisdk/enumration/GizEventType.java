// Stand-in for the Gizwits Wi-Fi SDK (vendor jar, not served by any registry): SDK event kinds.
package com.gizwits.gizwifisdk.enumration;

public enum GizEventType {
    GizEventSDK, GizEventDevice, GizEventM2MService, GizEventToken
}

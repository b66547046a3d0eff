// Stand-in for the Gizwits Wi-Fi SDK (vendor jar, not served by any registry): account kinds.
package com.gizwits.gizwifisdk.enumration;

public enum GizUserAccountType {
    GizUserNormal, GizUserPhone, GizUserEmail, GizUserOther
}

// Stand-in for the Gizwits Wi-Fi SDK (vendor jar, not served by any registry): scheduler callback.
package com.gizwits.gizwifisdk.listener;

import com.gizwits.gizwifisdk.api.GizDeviceScheduler;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

public abstract class GizDeviceSchedulerListener {
    public void didUpdateSchedulerInfo(GizDeviceScheduler deviceScheduler, GizWifiErrorCode errorCode) {
    }
}

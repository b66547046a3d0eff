// Stand-in for the Gizwits Wi-Fi SDK's device scheduler (vendor jar, not served by any registry).
package com.gizwits.gizwifisdk.api;

public class GizDeviceScheduler {
    private String schedulerID;
    private String time;

    public String getSchedulerID() { return schedulerID; }
    public String getTime() { return time; }
}

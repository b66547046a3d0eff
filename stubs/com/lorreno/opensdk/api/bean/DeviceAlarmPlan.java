/* Stand-in for the camera open SDK's alarm-plan bean (com.lorreno.opensdk, not served). */
package com.lorreno.opensdk.api.bean;

public class DeviceAlarmPlan {
    public static class ResponseData {
        public static class RulesElement { public String beginTime, endTime, period; public boolean enable; public long timestamp; }
    }
}

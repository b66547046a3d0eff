package com.calvito.lskj_base.helper;

import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.protocol.CommandUtils;

/**
 * Checks whether a device is in an active (on) state.
 */
public class DeviceStateChecker {

    /**
     * Returns true if the device is considered "on"/active
     * based on type-specific logic.
     */
    public static boolean isActive(DeviceInfo deviceInfo) {
        // A null deviceInfo returns false. Type and status must be non-null.
        if (deviceInfo != null) {
            // For "12" and "0C" (compared case-sensitively), any status other than "01" counts as
            // on.
            if (deviceInfo.getType().equals("12") ||
                    deviceInfo.getType().equals("0C")) {
                return !deviceInfo.getStatus().equals("01");
            } else {
                //开灯判断
                String hexToBinary8 = CommandUtils.hexToBinary8(deviceInfo.getSub());
                //开灯
                if (!hexToBinary8.substring(1, hexToBinary8.length()).equals("0000000") ||
                        !deviceInfo.getStatus().equals("01")) {
                    // For other types, the device is on if any character after the first of the
                    // converted getSub() string is not '0', or if the status is not "01".
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Returns true for the device types "04", "07", "08", "09" and "0A".
     */
    public static boolean isSensorType(DeviceInfo deviceInfo) {
        // A null type throws NullPointerException in the switch. Matching is case-sensitive, so
        // "0a" is not a sensor.
        switch (deviceInfo.getType()) {
            case "04":
            case "07":
            case "08":
            case "09":
            case "0A":
                return true;
            default:
                return false;
        }
    }
}

/*
 * Static searches over SdkApplication's getAllDevices list: one finds a device by a name taken
 * from the end of a hint string, the other collects devices by status.
 */
package com.calvito.lskj_base.helper;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;

import java.util.ArrayList;

/**
 * Device lookup and filter utilities.
 */
public class DeviceLookup {

    /**
     * Find a device whose name equals the last 6 characters of the hint string.
     */
    public static DeviceInfo findByNameSuffix(String hint) {
        if (hint == null) {
            return null;
        }
        ArrayList<DeviceInfo> devices = SdkApplication.getInstance().getAllDevices();
        for (int i = 0; i < devices.size(); i++) {
            DeviceInfo device = devices.get(i);
            // The hint must have at least 6 characters or substring throws; e.g. the hint
            // "LAMP-A1B2C3" is compared with "A1B2C3". The first device in list order wins, and
            // each device name must be non-null.
            if (device.getName().equals(hint.substring(hint.length() - 6, hint.length()))) {
                return device;
            }
        }
        return null;
    }

    /**
     * Get all devices with status "03".
     */
    public static ArrayList<DeviceInfo> getOnlineDevices() {
        ArrayList<DeviceInfo> all = SdkApplication.getInstance().getAllDevices();
        ArrayList<DeviceInfo> online = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            DeviceInfo device = all.get(i);
            // Status is compared exactly with "03"; a device whose status is null throws here.
            if (device.getStatus().equals("03")) {
                online.add(device);
            }
        }
        return online;
    }
}

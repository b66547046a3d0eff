/*
 * Static accessors that return the device model and brand strings from android.os.Build.
 */
package com.calvito.lskj_base.helper;

import android.os.Build;

/**
 * Wraps Build.MODEL/Build.BRAND.
 */
public class DeviceBuildInfo {

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }
}

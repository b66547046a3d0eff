package com.quanofen.net;

import android.os.Build;
import android.provider.Settings;

import cn.calvito.le_android_sdk.common.SdkApplication;

/**
 * This phone's identity and build, as the cloud API requests carry them.
 */
public class DeviceInfo {

    /** The Android id once the app runs, else the build fingerprint. */
    public static String getDeviceId() {
        String id = SdkApplication.instance == null ? null : getAndroidId();
        return id == null || id.length() == 0 ? Build.FINGERPRINT : id;
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(SdkApplication.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }
}

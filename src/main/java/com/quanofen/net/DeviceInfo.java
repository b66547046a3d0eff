/*
 * Static, stateless lookups of this phone's identifiers and build strings. The identifier lookups
 * use SdkApplication.instance as their Context. getDeviceId checks that instance for null before
 * use. getImei and getMacAddress wrap their lookups in a catch-all, so any failure comes back as
 * an empty string.
 */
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
        // Without an application instance there is no ContentResolver, so the Android id lookup is
        // skipped.
        String id = SdkApplication.instance == null ? null : getAndroidId();
        // An empty id counts as a missing one, so both cases fall back to Build.FINGERPRINT.
        return id == null || id.length() == 0 ? Build.FINGERPRINT : id;
    }

    public static String getAndroidId() {
        // Uses SdkApplication.instance directly, so callers need it set; getDeviceId checks this
        // before calling.
        return Settings.Secure.getString(SdkApplication.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The phone's IMEI, or "" where the system does not give it out. */
    public static String getImei() {
        try {
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) SdkApplication.instance.getSystemService(android.content.Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /** The Wi-Fi MAC address, or "" where the system does not give it out. */
    public static String getMacAddress() {
        try {
            android.net.wifi.WifiManager wm = (android.net.wifi.WifiManager) SdkApplication.instance.getApplicationContext().getSystemService(android.content.Context.WIFI_SERVICE);
            String mac = wm == null ? null : wm.getConnectionInfo().getMacAddress();
            // A null manager and a null address both end as "".
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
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

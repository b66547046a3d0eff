// Stand-in for Realtek's SimpleConfig library (vendor jar and native code, not served by a
// registry), which sends a Wi-Fi profile to a device in packet lengths: here a plain holder of the
// profile and the send state, with the phone's Wi-Fi address and MAC read from WifiManager. Only
// the members RTKSimpleConfigManager calls.
package com.realtek.simpleconfiglib;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

public class SCLibrary {
    public static int ProfileSendTimeMillis;
    public static int ProfileSendTimeIntervalMs;
    public static int PacketSendTimeIntervalMs;
    public static int EachPacketSendCounts;

    public Handler TreadMsgHandler;
    private WifiManager wifiManager;
    private String ssid;
    private String password;
    private String pin;
    private int ip;
    private boolean profileBuilt;
    private boolean sending;

    public void rtk_sc_init() {
        rtk_sc_reset();
    }

    public void WifiInit(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private WifiInfo info() {
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    public String WifiGetMacStr() {
        WifiInfo info = info();
        return info == null ? null : info.getMacAddress();
    }

    public int WifiGetIpInt() {
        WifiInfo info = info();
        return info == null ? 0 : info.getIpAddress();
    }

    public void rtk_sc_reset() {
        ssid = null;
        password = null;
        pin = null;
        ip = 0;
        profileBuilt = false;
        sending = false;
    }

    public void rtk_sc_set_default_pin(String pin) {
        this.pin = pin;
    }

    public void rtk_sc_set_pin(String pin) {
        if (pin != null) {
            this.pin = pin;
        }
    }

    public void rtk_sc_set_ssid(String ssid) {
        this.ssid = ssid;
    }

    public void rtk_sc_set_password(String password) {
        this.password = password;
    }

    public void rtk_sc_set_ip(int ip) {
        this.ip = ip;
    }

    public void rtk_sc_build_profile() {
        profileBuilt = ssid != null;
    }

    /**
     * Only records that sending is on, and only if an SSID was set before build; nothing is
     * transmitted and the timing fields are never read, whereas the Realtek library sends the
     * profile.
     */
    public void rtk_sc_start() {
        sending = profileBuilt;
    }

    public void rtk_sc_stop() {
        sending = false;
    }
}

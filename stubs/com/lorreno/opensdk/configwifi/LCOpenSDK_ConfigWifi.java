/*
 * Stand-in for the camera open SDK's Wi-Fi smart-config (com.lorreno.opensdk, not served): it keeps the
 * running config (serial, SSID, password); a camera of the stand-in cloud with that serial that hears it
 * ({@link #deliver()}) joins the network and comes online, and the config tells the app's handler (1000).
 */
package com.lorreno.opensdk.configwifi;

import android.os.Handler;

import com.lorreno.opensdk.api.LCOpenSDK_Api;

public class LCOpenSDK_ConfigWifi {
    public static String sn, ssid, password;
    private static Handler handler;

    /**
     * cap is ignored and nothing is sent over the air; only deliver() makes a camera hear the
     * config.
     */
    public static synchronized int configWifiStart(String sn, String ssid, String password, String cap, Handler handler) {
        LCOpenSDK_ConfigWifi.sn = sn; LCOpenSDK_ConfigWifi.ssid = ssid; LCOpenSDK_ConfigWifi.password = password;
        LCOpenSDK_ConfigWifi.handler = handler;
        return 0;
    }

    public static synchronized void configWifiStop() { sn = null; handler = null; }

    /** The camera in config mode hears the running config. */
    public static synchronized boolean deliver() {
        LCOpenSDK_Api.Camera c = sn == null ? null : LCOpenSDK_Api.cameras.get(sn);
        if (c == null) return false;
        c.ssid = ssid; c.online = true;
        if (handler != null) handler.sendEmptyMessage(1000);
        return true;
    }
}

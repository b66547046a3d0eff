// Stand-in for the vendor FSK sound-configuration library (com.yytx, not served by a registry),
// which plays the Wi-Fi name and key as tones to a device: here it only keeps what is being sent
// and whether sending runs, the members LSFSKSetConfigManager calls.
package com.yytx.samrtcloudsdk.tools.wifi;

import android.content.Context;

public class LSFSKSet {
    private static LSFSKSet instance;
    private String ssid;
    private String key;
    private boolean sending;

    public static synchronized LSFSKSet getInstance(Context context) {
        if (instance == null) {
            instance = new LSFSKSet();
        }
        return instance;
    }

    public void sendWifiSet(String ssid, String key) {
        this.ssid = ssid;
        this.key = key;
        sending = true;
    }

    public void stopSend() {
        sending = false;
    }

    public boolean isSending() {
        return sending;
    }
}

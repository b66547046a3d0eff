/*
 * Runs TuyaSmartLink network configuration through a lazily created singleton. startConfig hands
 * ssid, password and token to a new background thread, while stopConfig sends the stop status on
 * the caller's own thread.
 */
package com.tuya.smart.common;

import android.util.Log;

import com.tuya.smart.android.device.TuyaSmartLink;

public class EzConfigManager implements EzConfigProvider {
    private static final String TAG = "TuyaEZConfig";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile EzConfigManager instance = null;

    private EzConfigManager() {
    }

    public static EzConfigManager getInstance() {
        if (instance == null) {
            synchronized (EzConfigManager.class) {
                if (instance == null) {
                    instance = new EzConfigManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void stopConfig() {
        TuyaSmartLink.sendStatusStop();
    }

    @Override
    public void startConfig(String ssid, String pwd, String cfgToken) {

        // Each call starts a fresh thread, so the caller returns before smartLink completes; the
        // two log lines bracket that call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "startConfig");
                TuyaSmartLink.smartLink(ssid, pwd, cfgToken, 5, 2, 1000, 1, 1);
                Log.d(TAG, "endConfig");
            }
        }).start();
    }
}

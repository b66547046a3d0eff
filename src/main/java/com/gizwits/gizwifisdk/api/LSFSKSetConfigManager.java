/*
 * Singleton wrapper that starts and stops LSFSKSet Wi-Fi credential sending, with an isRunning
 * flag keeping start and stop from repeating; stop sends to the LSFSKSet instance for the context
 * that start stored.
 */
package com.gizwits.gizwifisdk.api;

import android.content.Context;

import com.gizwits.gizwifisdk.log.SDKLog;
import com.yytx.samrtcloudsdk.tools.wifi.LSFSKSet;

public class LSFSKSetConfigManager {

    private static LSFSKSetConfigManager mLSFSKSetConfigManager;

    protected static LSFSKSetConfigManager sharedInstance() {
        return mLSFSKSetConfigManager;
    }

    private String TAG = "LSFSKSetConfigManager";
    private Context mContext;
    private boolean isRunning = false;

    protected boolean isRunning() {
        return isRunning;
    }

    protected void start(String ssid, String key, int configTimeout, Context context) {
        if (isRunning) {
            return;
        }
        // The key is passed through Utils.dataMasking before logging, while the SSID is logged as
        // given.
        SDKLog.d("=====> Start LSFSK config: ssid = " + ssid + ", key = " + Utils.dataMasking(key));
        mContext = context;
        isRunning = true;
        LSFSKSet.getInstance(mContext).sendWifiSet(ssid, key);
    }

    protected void stop() {
        if (!isRunning) {
            return;
        }
        SDKLog.d("=====> Stop LSFSK config");
        isRunning = false;
        LSFSKSet.getInstance(mContext).stopSend();
    }

    static {
        // Created eagerly when the class loads, as an anonymous subclass.
        mLSFSKSetConfigManager = new LSFSKSetConfigManager() {};
    }


}

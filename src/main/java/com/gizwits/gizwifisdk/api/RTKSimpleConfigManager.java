/*
 * Wraps the native Realtek SCLibrary as a singleton that broadcasts a Wi-Fi SSID and password.
 * start stores the credentials, initialises the library with a MsgHandler and runs
 * Configure_action on a new thread; that worker waits for an IP, sends for up to 30 s, then
 * continues with slower settings for the rest of the timeout. TimesupFlag_cfg is the state shared
 * by the worker, MsgHandler and isRunning: false while sending, true when idle. stop posts a
 * stopConfig message whose handler stops the library and sets the flag, which ends the worker's
 * sleep loops.
 */
package com.gizwits.gizwifisdk.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.gizwits.gizwifisdk.log.SDKLog;
import com.realtek.simpleconfiglib.SCLibrary;

class RTKSimpleConfigManager {

    static {
        // The native library must load before the constructor creates SCLibrary.
        System.loadLibrary("simpleconfiglib");
        mRTKSimpleConfig = new RTKSimpleConfigManager();
    }

    private String TAG = "RTKSimpleConfig";
    private Context mContext;
    private String ssid;
    private String key;
    private int configTimeout;

    private SCLibrary SCLib = null;

    private static RTKSimpleConfigManager mRTKSimpleConfig;

    public static RTKSimpleConfigManager sharedInstance() {
        return mRTKSimpleConfig;
    }

    private boolean TimesupFlag_cfg = true;

    private static final int stopConfig = 0;

    protected boolean isRunning() {
        // Only true after the worker clears the flag, so stop is ignored until then.
        return TimesupFlag_cfg ? false : true;
    }

    protected void sendMessage(Message msg) {
        SCLib.TreadMsgHandler.sendMessage(msg);
    }

    @Deprecated
    protected SCLibrary getSCLib() {
        return SCLib;
    }

    @Deprecated
    protected String initSCLib(Context context, Handler handler) {
        SCLib.rtk_sc_init();

        SCLib.TreadMsgHandler = handler;

        SCLib.WifiInit(context);

        return SCLib.WifiGetMacStr();
    }

    private RTKSimpleConfigManager() {
        SCLib = new SCLibrary();
    }

    protected void start(String ssid, String key, String string, int configTimeout, Context context) {

        if (isRunning()) {
            return;
        }
        SDKLog.d("=====> Start RTK config: ssid = " + ssid + ", key = " + Utils.dataMasking(key));
        mContext = context;
        this.ssid = ssid;
        this.key = key;
        // Seconds to milliseconds, e.g. 60 → 60000.
        this.configTimeout = configTimeout * 1000;



        SCLib.rtk_sc_init();

        // Created on the calling thread, so stop messages are handled on that thread's looper.
        SCLib.TreadMsgHandler = new MsgHandler();

        SCLib.WifiInit(mContext);

        new Thread() {
            public void run() {
                Configure_action();
            }
        }.start();
    }

    protected void stop() {

        if (!isRunning()) {
            return;
        }
        SDKLog.d("=====> Stop RTK");
        Message msg = Message.obtain();
        msg.obj = null;
        msg.what = stopConfig;
        sharedInstance().sendMessage(msg);
    }

    @SuppressLint("HandlerLeak")
    private class MsgHandler extends Handler {
        public void handleMessage(Message msg) {
            if (msg.what == stopConfig) {
                SDKLog.d("Config stop");
                SCLib.rtk_sc_stop();
                TimesupFlag_cfg = true;
            }
        }
    }

    private void Configure_action() {

        // Retries up to 200 times, without pause, until the phone reports a nonzero IP.
        int ip = SCLib.WifiGetIpInt();
        int count = 200;
        while (count > 0) {
            if (ip != 0) {
                break;
            }
            ip = SCLib.WifiGetIpInt();
            count--;
        }

        // Returns with the flag still true, so isRunning stays false.
        if (ip == 0) {// 获取不到ip
            SDKLog.e("Allocating IP is 0, cannot running simple config");
            return;
        }

        SCLib.rtk_sc_reset();
        SCLib.rtk_sc_set_default_pin("");
        SCLib.rtk_sc_set_pin(null);

        SCLib.rtk_sc_set_ssid(ssid);
        SCLib.rtk_sc_set_password(key);

        TimesupFlag_cfg = false;
        SCLib.rtk_sc_set_ip(ip);
        SCLib.rtk_sc_build_profile();

        // First phase: profile interval 50 ms, one copy per packet and no gap between packets,
        // except larger gaps on the listed Samsung models.
        SCLibrary.ProfileSendTimeMillis = configTimeout;
        SCLibrary.ProfileSendTimeIntervalMs = 50;
        SCLibrary.PacketSendTimeIntervalMs = 0;
        SCLibrary.EachPacketSendCounts = 1;

        if (Build.MANUFACTURER.equalsIgnoreCase("Samsung")) {
            if (Build.MODEL.equalsIgnoreCase("G9008")) {
                SCLibrary.PacketSendTimeIntervalMs = 10;
            } else if (Build.MODEL.contains("N900") || Build.MODEL.contains("SM-N910U")) {
                SCLibrary.PacketSendTimeIntervalMs = 5;
            }
        }

        SCLib.rtk_sc_start();
        // waiting 30 sec
        int timer = 0;
        // Checks once per second and leaves on a stop or after 30 s.
        while (true) {
            try {
                Thread.sleep(1000);
                timer += 1000;
                if (TimesupFlag_cfg) {
                    break;
                } else if (timer >= 30000) {
                    break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }

        // if not yet finish (It was not been stopped)
        if (TimesupFlag_cfg == false) {

            // Seconds left after the first phase: a configTimeout of 60000 gives 30, and the loop
            // below sleeps until sendCount reaches 31, about 31 s; a timeout of 30 s or less gives
            // zero or less, so the do-while still sleeps once.
            int SendTimes = (configTimeout - 30000) / 1000;
            int sendCount = 0;

            SCLibrary.ProfileSendTimeIntervalMs = 100;
            SCLibrary.PacketSendTimeIntervalMs = 3;

            SCLibrary.EachPacketSendCounts = 2;

            if (Build.MANUFACTURER.equalsIgnoreCase("Samsung")) {
                if (Build.MODEL.equalsIgnoreCase("G9008")) {
                    SCLibrary.PacketSendTimeIntervalMs = 10;
                } else if (Build.MODEL.contains("N900") || Build.MODEL.contains("SM-N910U")) {
                    SCLibrary.PacketSendTimeIntervalMs = 5;
                }
            }

            try {
                do {
                    Thread.sleep(1000);
                    sendCount += 1;
                } while (SendTimes - sendCount >= 0 && !TimesupFlag_cfg);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Reached whether the extended phase ran out or a stop arrived during it.
            TimesupFlag_cfg = true;
            SCLib.rtk_sc_stop();
        }
    }


}

/*
 * Runs AP-mode device configuration. start marks the run active, gives the activation token to
 * ApConnectManager and starts it. When the manager reports a device id, the id is stored and the
 * token is sent to it over UDP. Results come back as handler messages: message 6 reports error
 * 1002 and schedules a resend two seconds later, and message 7 reports the first bound id or error
 * 1003. cancel and onDestroy clear the running flag, which stops further sends.
 */
package com.tuya.smart.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.LogUtils;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.home.sdk.api.config.IApConnectListener;
import com.tuya.smart.home.sdk.api.config.IConfig;
import com.tuya.smart.interior.config.bean.ActiveTokenBean;

import java.util.ArrayList;

public class ApConfig implements Handler.Callback, IConfig {

    private final static int WHAT_RETRY = 3;

    public final static String TAG = "ApConfigUDP";

    /**
     * Volatile so that a cancel or onDestroy on one thread is seen by the device id callback and
     * the retry handler, which check this flag before every send.
     */
    volatile boolean running = false;

    ActiveTokenBean tokenBean;

    UdpTokenSender udpSender;

    String deviceId;

    public ApConfig(ConfigParams config) {
        tokenBean = new ActiveTokenBean(config.getToken());
        this.config = config;
        connectListener = this.config.getApConnectListener();
        // The handler runs on the looper of the thread that builds this object, and the same
        // handler is given to UdpTokenSender.
        handler = new SafeHandler(Looper.myLooper(), this);
        udpSender = new UdpTokenSender(TuyaSmartNetWork.getAppContext(), handler);
        apManager = new ApConnectManager(this.config);
        apManager.setDeviceIdListener(new DeviceIdListener() {
            @Override
            public void onDeviceIdReceived(String deviceId) {
                // Ids that arrive before start, or after cancel or onDestroy, are dropped.
                if (!running){
                    return;
                }
                ApConfig.this.deviceId = deviceId;
                ArrayList<String> list = new ArrayList<>();
                list.add(deviceId);
                udpSender.send(list, tokenBean.getToken());
            }
        });
    }

    private IApConnectListener connectListener;

    private ConfigParams config;

    private SafeHandler handler;

    private ApConnectManager apManager;

    @Override
    public void cancel() {
        running = false;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 6:
                if (connectListener != null) {
                    connectListener.onActiveError("1002", "");
                }
                // resend the token to the received device id after a delay
                handler.sendEmptyMessageDelayed(WHAT_RETRY, 2000L);
                break;
            case 7:
                L.d(TAG, "gateway bind success...");
                LogUtils.logServer("wifi_config_ap", ConfigLogUtils.build("bind_device", config.getToken()));
                // The payload must be a Result whose object is an ArrayList of device id strings;
                // only the first id is reported.
                Result result = (Result) message.obj;
                ArrayList<String> ids = (ArrayList<String>) result.getObj();
                if (ids.size() > 0) {
                    if (connectListener != null) {
                        connectListener.onDeviceConnect(ids.get(0));
                    }
                } else {
                    if (connectListener != null) {
                        connectListener.onActiveError("1003", "");
                    }
                }
                break;
            case WHAT_RETRY:
                // Resends to the last stored device id; nothing happens once the run is stopped.
                if (running){
                    ArrayList<String> list = new ArrayList<>();
                    list.add(deviceId);
                    udpSender.send(list, tokenBean.getToken());
                }
                break;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        running = false;
        if (handler != null) {
            handler.destroy();
        }
        udpSender.onDestroy();
        apManager.onDestroy();
    }

    @Override
    public void start() {
        running = true;
        apManager.setTokenBean(tokenBean);
        apManager.start();
    }
}

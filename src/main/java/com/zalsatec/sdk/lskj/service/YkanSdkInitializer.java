/*
 * Starts the Ykan SDK as soon as it is constructed and reports the outcome through the
 * BooleanCallback. On success it also sets the static initialized flag and, 500 ms later, asks
 * DeviceManager for an anonymous login.
 */
package com.zalsatec.sdk.lskj.service;

import android.content.Context;
import android.os.Handler;

import cn.calvito.le_android_sdk.protocol.Logger2;

import com.calvirio.sdk.api.YkanSDKManager;
import com.calvirio.sdk.ir.InitYkanListener;
import com.calvirio.sdk.utils.Logger;
import com.calvirio.sdk.wifi.DeviceManager;
import com.zalsatec.sdk.lskj.callback.BooleanCallback;

public class YkanSdkInitializer implements InitYkanListener {
    public static boolean initialized = false;
    protected String tag = YkanSdkInitializer.class.getSimpleName();
    Context context;
    /**
     * Must be non-null, since onInitFinish calls it on both success and failure.
     */
    private BooleanCallback initListener;

    public YkanSdkInitializer(Context context, BooleanCallback initListener) {
        this.context = context;
        this.initListener = initListener;
        initSdk();
    }

    protected void initSdk() {
        Logger.mLogGrade = false;
        YkanSDKManager.init(context, this);
    }

    @Override
    public void onInitStart() {
    }

    @Override
    public void onInitFinish(int status, String message) {
        // Only status 1 counts as success. Any other value is logged with its message and reported
        // as false.
        if (status == 1) {
            initialized = true;
            initListener.onResult(true);
            // new Handler() binds to the calling thread's Looper, so onInitFinish must run on a
            // thread that has one. The login result reaches whichever GizWifiCallBack is set on
            // DeviceManager, such as WifiDeviceManager's userLoginCb.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DeviceManager.instanceDeviceManager(context).userLoginAnonymous();
                }
            }, 500);
        } else {
            Logger2.error("SDK INIT FAILED ERROR :" + status + " = " + message);
            initListener.onResult(false);
        }
    }

}

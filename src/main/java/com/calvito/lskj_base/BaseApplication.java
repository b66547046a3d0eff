/*
 * Application subclass that, at startup, runs the SDK base setup and then creates a shared static
 * SoundPlayer. It also initializes the preference and toast utilities with this context and turns
 * off Logger2 output. getInstance returns the SDK-held instance typed as this class.
 */
package com.calvito.lskj_base;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.tools.PrefsUtil;
import cn.calvito.tools.ToastUtil;

import com.calvito.lskj_base.helper.SoundPlayer;

public class BaseApplication extends SdkApplication {
    public static SoundPlayer appHelper;

    /** The one app instance is SdkApplication.instance (set by SdkApplication.onCreate). */
    public static BaseApplication getInstance() {
        // The cast throws ClassCastException if the SDK instance is not this subclass.
        return (BaseApplication) instance;
    }

    @Override
    public void onCreate() {
        // The base setup runs before the static helpers below are built from this context.
        super.onCreate();
        appHelper = new SoundPlayer(this);
        PrefsUtil.init(this);
        ToastUtil.init(this);

        Logger2.enabled = false;
    }
}

/*
 * Creates one shared object on first use that starts the Tuya SDK on the app's application
 * instance, switches SDK debug mode off and registers itself as the SDK's need-login listener.
 * After the SDK reports that a login is needed, isNeedLogin returns true, and no code here sets it
 * back to false.
 */
package cn.calvito.tuya.camera;

import android.content.Context;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.protocol.Logger2;

import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.INeedLoginListener;

public class LeTuyaSdk implements INeedLoginListener {
    private static LeTuyaSdk instance;
    private boolean isNeedLogin = false;

    private LeTuyaSdk() {
        // Initialization runs before the listener is registered, so the listener is set on an SDK
        // that has already been started.
        init();
        TuyaSdk.setOnNeedLoginListener(this);
    }

    public static LeTuyaSdk getInstance() {
        // The instance is built on the first call only; later calls return the same object and do
        // not run init again.
        if (instance == null) {
            instance = new LeTuyaSdk();
        }
        return instance;
    }

    private void init() {
        Logger2.error("[Tuya]" + "init");
        TuyaSdk.init(SdkApplication.getInstance());
        TuyaSdk.setDebugMode(false);
    }

    public boolean isNeedLogin() {
        return isNeedLogin;
    }

    @Override
    public void onNeedLogin(Context context) {
        isNeedLogin = true;
    }
}

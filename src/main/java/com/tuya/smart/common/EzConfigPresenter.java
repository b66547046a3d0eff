/*
 * Abstract presenter for EZ-mode config. Subclasses implement startConfig and stopConfig. The
 * DeviceIdListener set through setDeviceIdListener is kept in a protected field for them to use.
 * The KEY constants name the bssid, password and encryption key values.
 */
package com.tuya.smart.common;

import android.content.Context;

import com.tuya.smart.android.mvp.presenter.BasePresenter;

public abstract class EzConfigPresenter extends BasePresenter {

    public static final String KEY_BSSID = "ec_bssid";

    public static final String KEY_PASSWORD = "ec_password";

    public static final String KEY_ENCRYPT_KEY = "ec_key";

    protected DeviceIdListener listener;

    public EzConfigPresenter(Context context) {
        super(context);
    }

    public abstract void startConfig();

    public void setDeviceIdListener(DeviceIdListener listener) {
        this.listener = listener;
    }

    public abstract void stopConfig();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

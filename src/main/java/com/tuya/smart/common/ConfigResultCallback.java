/*
 * Wraps an IResultCallback for a DeviceBinder. Errors are only passed on. A success is passed on
 * and then logged to the server with the binder's home id, under the AP or EZ tag chosen by the
 * binder's config mode.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.common.utils.LogUtils;
import com.tuya.smart.sdk.api.IResultCallback;

class ConfigResultCallback implements IResultCallback {

    final IResultCallback callback;

    final DeviceBinder binder;

    ConfigResultCallback(DeviceBinder binder, IResultCallback callback) {
        this.binder = binder;
        this.callback = callback;
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        this.callback.onError(errorCode, errorMessage);
    }

    @Override
    public void onSuccess() {
        callback.onSuccess();

        LogUtils.logServer(this.binder.configParams.isApMode() ? "wifi_config_ap" : "wifi_config_ez", ConfigLogUtils.build("bind_home_id", binder.homeId));
    }
}

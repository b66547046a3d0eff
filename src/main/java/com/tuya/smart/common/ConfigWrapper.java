/*
 * Wraps a built config so that starting, cancelling and destroying drive both the BaseConnect base
 * and the inner config, while every callback from the inner config passes through this object on
 * its way to the caller's listener. The base gets the builder's timeout at construction. A
 * successful activation cancels that timeout, and an activation error reaches the base before it
 * reaches the caller.
 */
package com.tuya.smart.common;

import com.tuya.smart.home.sdk.api.config.IConfig;
import com.tuya.smart.home.sdk.api.config.IConnectListener;
import com.tuya.smart.sdk.bean.DeviceBean;

public class ConfigWrapper extends BaseConnect implements IConfig, IConnectListener {

    private IConfig config;
    private IConnectListener listener;

    /**
     * The caller's listener is read from the builder before the builder is handed this wrapper as
     * its listener.
     */
    public ConfigWrapper(ConfigBuilder tyConfig) {
        super();
        setTimeout(tyConfig.getTimeout());
        listener = tyConfig.getListener();
        // the wrapped config reports back through this wrapper
        config = tyConfig.setListener(this).build();
    }

    @Override
    public void start() {
        // The base's start runs before the inner config starts, and cancel keeps the same order.
        super.start();
        startLegacy();
    }

    @Deprecated
    public void startLegacy() {
        config.start();
    }

    @Override
    public void cancel() {
        super.cancel();
        cancelLegacy();
    }

    @Deprecated
    public void cancelLegacy() {
        config.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        config.onDestroy();
    }

    @Override
    public void onWifiError(String devId) {
        // Like every forwarding callback here, this one skips the caller when the builder had no
        // listener.
        if (listener != null) {
            listener.onWifiError(devId);
        }
        // Only the inner config is cancelled here, since the base's cancel is not called on a
        // Wi-Fi error.
        config.cancel();
    }

    @Override
    public void onActiveError(String errorCode, String error) {
        super.onActiveError(errorCode, error);
        if (listener != null) {
            listener.onActiveError(errorCode, error);
        }
    }

    @Override
    public void onActiveSuccess(DeviceBean deviceBean) {
        super.cancelTimeout();
        if (listener != null) {
            listener.onActiveSuccess(deviceBean);
        }
    }

    @Override
    public void onConfigEnd() {
        if (listener != null) {
            listener.onConfigEnd();
        }
    }

    @Override
    public void onConfigStart() {
        if (listener != null) {
            listener.onConfigStart();
        }
    }

    @Override
    public void onDeviceBindSuccess(DeviceBean deviceBean) {
        if (listener != null) {
            listener.onDeviceBindSuccess(deviceBean);
        }
    }

    @Override
    public void onDeviceFind(String devId) {
        if (listener != null) {
            listener.onDeviceFind(devId);
        }
    }

}

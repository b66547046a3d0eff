/*
 * Wraps a newer IConfig so it can be driven through the deprecated BaseConnect lifecycle. The
 * constructor passes the builder's timeout to the base class, keeps the caller's listener, and
 * builds the inner config with this wrapper as its listener. Each callback from the inner config
 * is relayed here to the caller's listener. start(), cancel() and onDestroy() each run the
 * base-class step first and then the matching step on the inner config.
 */
package com.tuya.smart.common;

import com.tuya.smart.home.sdk.api.config.IConfig;
import com.tuya.smart.home.sdk.api.config.IConnectListener;
import com.tuya.smart.sdk.bean.DeviceBean;

@Deprecated
public class DeprecatedConfigWrapper extends BaseConnect implements IConfig, IConnectListener {

    private IConfig config;
    private IConnectListener listener;

    public DeprecatedConfigWrapper(ConfigBuilder builder) {
        setTimeout(builder.getTimeOut());
        // Read before setListener(this) on the next line puts this wrapper on the builder; reading
        // it afterwards would make the wrapper forward every callback to itself.
        listener = builder.getListener();
        // the wrapped config reports to this instance, which forwards to the original listener
        config = builder.setListener(this).build();
    }

    @Deprecated
    public void startConfig() {
        config.start();
    }

    @Override
    public void cancel() {
        // The base class is cancelled first, then the inner config; onActiveSuccess also goes
        // through here.
        super.cancel();
        cancelConfig();
    }

    @Deprecated
    public void cancelConfig() {
        config.cancel();

    }

    @Override
    public void onActiveError(String error, String status) {
        super.onActiveError(error, status);
        if (listener != null) {
            listener.onActiveError(error, status);
        }
    }

    @Override
    public void onActiveSuccess(DeviceBean bean) {
        // On success the base is released and both the base and the inner config are cancelled
        // before the listener hears of the device.
        super.release();
        cancel();
        if (listener != null) {
            listener.onActiveSuccess(bean);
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
    public void onDestroy() {
        super.onDestroy();
        config.onDestroy();
    }

    @Override
    public void onDeviceBindSuccess(DeviceBean bean) {
        if (listener != null) {
            listener.onDeviceBindSuccess(bean);
        }
    }

    @Override
    public void onDeviceFind(String bean) {
        if (listener != null) {
            listener.onDeviceFind(bean);
        }
    }

    @Override
    public void onWifiError(String error) {
        if (listener != null) {
            listener.onWifiError(error);
        }
        // The listener is told first, then only the inner config is cancelled; unlike cancel(),
        // the base class is not cancelled here.
        config.cancel();
    }

    @Override
    public void start() {
        super.start();
        startConfig();
    }
}

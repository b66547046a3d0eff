/*
 * Adds two alternative callbacks for a keyed flow. On connect success, authStepCallback hands the
 * stored auth-key listener to activator.onAuthorized instead of starting a pair. After custom
 * configuration, keyAuthCallback stops the connection and calls onCustomFinale. Both look up, by
 * MAC, the listener that the auth-key step stored in authKeyMap, and both fail with 20020 if none
 * is there.
 */
package com.tuya.smart.common;

import android.text.TextUtils;

import com.tuya.smart.android.blemesh.bean.SearchDeviceBean;

public class KeyedLocalActivatorImpl extends LocalActivatorImpl {

    public KeyedLocalActivatorImpl(BlueMeshActivator activator, ActivatorListener listener) {
        super(activator, listener);
    }


    public ConnectCallback getAuthStepCallback() {
        return authStepCallback;
    }

    public CustomConfigCallback getKeyAuthCallback() {
        return keyAuthCallback;
    }

    public ConnectCallback authStepCallback = new ConnectCallback() {
        @Override
        public void onSuccess(SearchDeviceBean deviceBean) {
            ConfigListener authKeyUUIDBean = authKeyMap.get(deviceBean.getMacAdress());
            if (authKeyUUIDBean == null) {
                onStepError(deviceBean, "20020",
                        deviceBean.getMacAdress() + "  authKeyUUIDBean is null");
                return;
            }
            activator.onAuthorized(deviceBean, authKeyUUIDBean);
        }

        @Override
        public void onStatus(SearchDeviceBean deviceBean, String net) {
            if (listener != null) {
                // Two incoming status codes are renamed before being forwarded: 20010 is reported
                // as 20024 and 20018 as 20022, while any other code passes through unchanged.
                // Nothing is forwarded once the listener has been released.
                if (TextUtils.equals("20010", net)) {
                    net = "20024";
                } else if (TextUtils.equals("20018", net)) {
                    net = "20022";
                }
                listener.onStep(deviceBean, net);
            }
        }

        @Override
        public void onError(SearchDeviceBean deviceBean, String code, String error) {
            onStepError(deviceBean, code, error);
        }
    };


    public CustomConfigCallback keyAuthCallback = new CustomConfigCallback() {

        @Override
        public void onSuccess(final SearchDeviceBean deviceBean, final String net) {
            if (listener != null) {
                listener.onStep(deviceBean, "20026");
            }
            // Step 20026 is reported before the lookup, so a missing key still shows that step
            // before the error.
            activator.stopConnect();
            ConfigListener authKeyUUIDBean = authKeyMap.get(deviceBean.getMacAdress());
            if (authKeyUUIDBean == null) {
                onStepError(deviceBean, "20020",
                        deviceBean.getMacAdress() + "  authKeyUUIDBean is null");
                return;
            }
            activator.onCustomFinale(deviceBean, authKeyUUIDBean, net);
        }

        @Override
        public void onError(SearchDeviceBean deviceBean, String errorCode, String errorMsg) {
            onStepError(deviceBean, errorCode, errorMsg);
        }
    };
}

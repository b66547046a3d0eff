/*
 * Runs QR-code device activation. start() fetches an activation token for the uuid and home and
 * builds the QR string from the region name, token and secret. It then starts a QrConfigTask with
 * that string and arms a timeout on the main thread. When a device activates, it is looked up
 * through HardwareManager and reported to the listener. Configuration errors are reported as
 * "1007" and the timeout as "1006". Both stop() and the timeout go through onDestroy(), which
 * removes the pending timeout and tears down the task and the token fetcher.
 */
package com.tuya.smart.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.config.bean.ConfigErrorRespBean;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.builder.TuyaQRCodeActivatorBuilder;
import com.tuya.smart.interior.config.bean.ActiveTokenBean;
import com.tuya.smart.interior.device.bean.GwDevResp;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

public class QrCodeConfigImpl extends BasePresenter implements QrCodeConfigPresenter,
        ITuyaActivator {

    private static final String TAG = "TuyaQRCodeConfigImpl";
    private ConfigTask configTask;

    final ITuyaSmartActivatorListener listener;

    private static final int MSG_TIMEOUT = 1;
    private final long timeOut;

    private TokenFetcher tokenFetcher;

    private final long homeId;

    private final String uuid;

    /**
     * Bound to the main looper, so the timeout error reaches the listener on the main thread;
     * returning false lets the Handler's own handleMessage run afterwards.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_TIMEOUT) {
                // The task is torn down before the listener is told of the timeout.
                stop();
                if (listener != null) {
                    listener.onError("1006", "time out");
                }
            }
            return false;
        }
    });

    public QrCodeConfigImpl(TuyaQRCodeActivatorBuilder builder) {
        timeOut = builder.getTimeOut();
        listener = builder.getListener();
        uuid = builder.getUuid();
        homeId = builder.getHomeId();
        tokenFetcher = new TokenFetcher();
    }


    private void startWithToken(String token) {
        // An empty token starts nothing and arms no timeout.
        if (!TextUtils.isEmpty(token)) {
            configTask = new QrConfigTask(TuyaSdk.getApplication(), token, this);
            L.d(TAG, "start");
            configTask.startConfig();
            // The timeout counts from the start of the task, not from the token request; with
            // timeOut 100000 the "1006" error fires 100 s after startConfig if nothing stops it
            // first.
            handler.sendEmptyMessageDelayed(MSG_TIMEOUT, timeOut);
        }
    }

    @Override
    public void onDeviceActivated(GwDevResp resp) {
        // If no HardwareManager is registered, no query is made and the listener gets no callback,
        // but stop() below still runs.
        HardwareManager manager = ServiceLocator.getService(HardwareManager.class);
        if (manager != null) {
            manager.getDeviceManager().queryDev(resp.getGwId(), new ITuyaDataCallback() {
                @Override
                public void onSuccess(Object result) {
                    // The query result is cast directly to DeviceBean.
                    handleActiveSuccess((DeviceBean) result);
                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    if (listener != null) {
                        listener.onError(errorCode, errorMsg);
                    }
                }

                private void handleActiveSuccess(DeviceBean result) {
                    if (listener != null) {
                        listener.onActiveSuccess(result);
                    }
                }
            });
        }
        // This runs right away, before the query answers, so the timeout is cancelled and a slow
        // lookup cannot also produce "1006".
        stop();
    }

    @Override
    public void onDeviceListUpdate(List<GwDevResp> list) {

    }

    @Override
    public void onConfigError(List<ConfigErrorRespBean> list) {
        // A null or empty list is not reported.
        if (listener != null && list != null && list.size() > 0) {
            listener.onError("1007", JSONObject.toJSONString(list));
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d(TAG, "onDestroy");
        if (handler != null) {
            handler.removeMessages(MSG_TIMEOUT);
        }
        if (configTask != null) {
            configTask.onDestroy();
        }
        if (tokenFetcher != null) {
            tokenFetcher.onDestroy();
        }
    }

    @Override
    public void start() {
        tokenFetcher.fetchToken(uuid, homeId, new Business.ResultListener<ActiveTokenBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ActiveTokenBean bean, String apiName) {
                if (listener != null) {
                    // The server's own error code and message are passed through unchanged.
                    listener.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ActiveTokenBean bean, String apiName) {
                // A null bean starts nothing and arms no timeout.
                if (bean != null) {
                    // QR content: region name followed by token and secret
                    String token = TuyaSmartNetWork.getRegion().name() + bean.getToken() + bean.getSecret();
                    startWithToken(token);
                }
            }
        });
    }

    @Override
    public void stop() {
        L.d(TAG, "stop");
        // stop() only logs and calls onDestroy(), so calling it repeatedly repeats the teardown of
        // the task and the fetcher.
        onDestroy();
    }
}

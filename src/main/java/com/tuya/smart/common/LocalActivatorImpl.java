/*
 * Routes each activation task's result back into the activator, turning one task's success into
 * the next call and any error into a shared failure path. For one device the order is connect,
 * pair, requestDeviceInfo, address reset, upload and confirm, reporting steps 20012, 20014 and
 * 20016 to the listener along the way. authKeyMap, keyed by device MAC, carries the auth-key
 * listener from the pair step to the upload step. Both outcomes stop connect and pair, then
 * schedule the next device on the main thread.
 */
package com.tuya.smart.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tuya.smart.android.blemesh.bean.SearchDeviceBean;

import java.util.HashMap;
import java.util.Map;

public class LocalActivatorImpl {

    public static final String TAG = "TuyaLocalActivatorImpl";
    protected Handler handler;
    /**
     * Filled on auth-key success and read when the upload succeeds. A later device with the same
     * MAC overwrites the entry, and release empties it.
     */
    protected Map<String, ConfigListener> authKeyMap = new HashMap<String, ConfigListener>();
    protected ActivatorListener listener;
    protected BlueMeshActivator activator;

    public LocalActivatorImpl(BlueMeshActivator activator, ActivatorListener listener) {
        this.activator = activator;
        this.listener = listener;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public ConnectCallback getStepCallback() {
        return stepCallback;
    }

    public void onStepSuccess(SearchDeviceBean deviceBean) {
        activator.stopConnect();
        activator.stopPair();
        if (this.listener != null) {
            listener.onSuccess(deviceBean);
        }
        // The next device starts 500 ms later on the main looper. In BlueMeshLocalActivator,
        // startNextDevice returns early if the activator was stopped meanwhile.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activator.startNextDevice();
            }
        }, 500);


    }

    public void onStepError(SearchDeviceBean deviceBean, String code, String error) {
        activator.stopConnect();
        activator.stopPair();
        if (this.listener != null) {
            listener.onError(deviceBean, code, error);
        }
        // Errors move on after 300 ms, so one failed device does not end the batch: the listener
        // sees the error and the queue continues.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activator.startNextDevice();
            }
        }, 300);
    }

    public AuthKeyCallback getAuthKeyCallback() {
        return authKeyCallback;
    }

    public AddressResetCallback getPairCallback() {
        return pairCallback;
    }

    public UploadCallback getKeyCallback() {
        return keyCallback;
    }

    public void release() {
        // With the listener nulled, every callback below skips its onStep report, but the steps
        // still drive the activator.
        this.listener = null;
        this.authKeyMap.clear();
    }

    public ConnectCallback stepCallback = new ConnectCallback() {
        @Override
        public void onSuccess(SearchDeviceBean deviceBean) {
            activator.startPair();
        }

        @Override
        public void onStatus(SearchDeviceBean deviceBean, String net) {
            if (listener != null) {
                listener.onStep(deviceBean, net);
            }
        }

        @Override
        public void onError(SearchDeviceBean deviceBean, String code, String error) {
            onStepError(deviceBean, code, error);
        }
    };


    public AuthKeyCallback authKeyCallback = new AuthKeyCallback() {
        @Override
        public void onAuthKeySuccess(SearchDeviceBean deviceBean, ConfigListener authKeyUUIDBean) {
            Log.d(TAG, "getAuthkey success");
            if (listener != null) {
                listener.onStep(deviceBean, "20012");
            }
            // The key must be stored before requestDeviceInfo, because the upload callback later
            // looks it up by the same MAC.
            authKeyMap.put(deviceBean.getMacAdress(), authKeyUUIDBean);
            activator.stopPair();
            activator.requestDeviceInfo();
        }

        @Override
        public void onAuthKeyError(SearchDeviceBean deviceBean, String code, String error) {
            onStepError(deviceBean, code, error);
        }
    };


    public AddressResetCallback pairCallback = new AddressResetCallback() {
        @Override
        public void onSuccess(SearchDeviceBean deviceBean) {
            if (listener != null) {
                listener.onStep(deviceBean, "20014");
            }
            activator.uploadDevice();
        }

        @Override
        public void onError(SearchDeviceBean deviceBean, String code, String error) {
            onStepError(deviceBean, code, error);
        }
    };


    public UploadCallback keyCallback = new UploadCallback() {
        @Override
        public void onSuccess(SearchDeviceBean deviceBean) {
            if (listener != null) {
                listener.onStep(deviceBean, "20016");
            }
            ConfigListener authKeyUUIDBean = authKeyMap.get(deviceBean.getMacAdress());
            // Without a stored key the device fails with 20020 and stopConnect below is skipped;
            // onStepError stops the connection instead.
            if (authKeyUUIDBean == null) {
                onStepError(deviceBean, "20020", deviceBean.getMacAdress() + "  authKeyUUIDBean is null");
                return;
            }

            activator.stopConnect();
            activator.confirmDevice(deviceBean, authKeyMap.get(deviceBean.getMacAdress()));
        }

        @Override
        public void onError(SearchDeviceBean deviceBean, String code, String error) {
            onStepError(deviceBean, code, error);

        }
    };
}

/*
 * Activates a queue of mesh devices one at a time by chaining asynchronous tasks: connect, pair to
 * get an auth key, query the device through the configurator, reset its address, upload it, then
 * confirm the configuration. Each task reports to a callback owned by the LocalActivatorImpl. That
 * callback either calls back here for the next step or, on success or failure, schedules
 * startNextDevice. Nothing starts until setConfigurator is called, which also arms one timeout for
 * the whole batch. Every step reads the shared currentDevice.
 */
package com.tuya.smart.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tuya.smart.android.blemesh.bean.SearchDeviceBean;

import java.util.List;

/**
 * 激活主类
 */

public class BlueMeshLocalActivator implements MeshActivatorController, BlueMeshActivator {

    public static final String TAG = "TuyaBlueMeshLocalActivator";
    private static final int MSG_TIME_OUT = 0x88;

    protected SearchDeviceBean currentDevice;
    public ActivatorBuilder provider;
    public ActivatorListener listener;
    int timeoutSeconds;

    private List<SearchDeviceBean> pendingDevices;

    /**
     * Set by stop and never cleared, so delayed startNextDevice calls posted by the impl return
     * early after a stop or a timeout.
     */
    protected boolean finished;

    protected LocalActivatorImpl impl;

    protected MeshConnector connectionTask;
    protected MeshPairer pairTask;
    protected MeshAddressResetter keyTask;
    protected DeviceUploader uploadTask;
    protected MeshConfigCallback deviceConfigurator;

    Handler.Callback messageCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // On timeout the listener gets error 20021 with a null device and then onFinished,
            // before stop nulls it. Returning false lets the Handler's own handleMessage run as
            // well.
            if (msg.what == MSG_TIME_OUT) {
                TuyaLog.debug(TAG, "WHAT_TIME_OUT " + timeoutSeconds);
                if (listener != null) {
                    listener.onError(null, "20021", "time out");
                    listener.onFinished();
                }
                stop();
            }
            return false;
        }
    };
    private Handler handler = new Handler(Looper.getMainLooper(), messageCallback);

    public BlueMeshLocalActivator(ActivatorBuilder provider) {
        this.provider = provider;
        this.pendingDevices = provider.getDevices();
        this.listener = provider.getListener();
        // The listener must be assigned before createActivatorImpl because the impl captures it at
        // construction, and the tasks below need impl to exist.
        createActivatorImpl();
        this.timeoutSeconds = provider.getTimeout();
        this.connectionTask = new MeshConnector(impl.getStepCallback());
        this.pairTask = new MeshPairer(impl.getAuthKeyCallback());
        this.keyTask = new MeshAddressResetter(impl.getPairCallback());
        this.uploadTask = new DeviceUploader(impl.getKeyCallback());
    }

    @Override
    public void stop() {
        // finished is raised first so any scheduled device step does nothing. Clearing the
        // listener and releasing the impl silences later reports and drops the stored auth keys.
        this.finished = true;
        this.connectionTask.destroy();
        this.pairTask.destroy();
        this.keyTask.destroy();
        this.listener = null;
        this.impl.release();
        handler.removeMessages(MSG_TIME_OUT);
    }

    @Override
    public void startConnect(SearchDeviceBean deviceBean) {
        this.connectionTask.setCallback(this.impl.getStepCallback());
        this.connectionTask.connect(deviceBean, this.provider.getConnectParam(), this.provider.getConnectExtra());
    }

    @Override
    public void confirmDevice(final SearchDeviceBean deviceBean, final ConfigListener configListener) {
        // Rejects a callback for a device other than the one in progress; the mismatch is reported
        // as step error 20020, which moves on to the next device.
        if (!TextUtils.equals(deviceBean.getMacAdress(), currentDevice.getMacAdress())) {
            TuyaLog.error(TAG, "doCustomCodeForFinale mac not equals currentConfigBean " + deviceBean.getMacAdress() + "  " + currentDevice.getMacAdress());
            impl.onStepError(deviceBean, "20020", "config mac not equal current mac ");
            return;
        }

        this.deviceConfigurator.configDevice(deviceBean, configListener, "", new WifiStatusCallback() {
            @Override
            public void onSuccess() {
                impl.onStepSuccess(deviceBean);
            }

            @Override
            public void onError(String code, String error) {
                impl.onStepError(deviceBean, code, error);
            }
        });
    }

    @Override
    public void onCustomFinale(SearchDeviceBean deviceBean, ConfigListener configListener, String net) {

    }

    @Override
    public void setConfigurator(MeshConfigCallback holder) {
        this.deviceConfigurator = holder;
        // The timeout covers the whole batch, not each device, because it is armed only here.
        startTimeoutTimer();
        startNextDevice();
    }

    @Override
    public void stopConnect() {
        this.connectionTask.stop();
    }

    @Override
    public void onAuthorized(SearchDeviceBean deviceBean, ConfigListener authKeyUUIDBean) {

    }

    @Override
    public void startPair() {
        this.pairTask.startPair(currentDevice);
    }

    @Override
    public void stopPair() {
        this.pairTask.stopPair();
    }

    @Override
    public void requestDeviceInfo() {
        this.deviceConfigurator.queryDevice(currentDevice, new MeshResultCallback() {
            @Override
            public void onResult(int network) {
                // The network value from the query is passed on to the address reset for the same
                // current device.
                keyTask.reset(currentDevice, network);
            }

            @Override
            public void onError(String code, String error) {
                impl.onStepError(currentDevice, code, error);
            }
        });
    }

    @Override
    public void uploadDevice() {
        this.uploadTask.upload(currentDevice, provider.getUploadParam(), provider.getUploadExtra());
    }

    @Override
    public void startNextDevice() {
        if (finished) {
            return;
        }
        // An empty queue ends the run: onFinished fires, then stop. For example, with two devices
        // the third call lands here.
        if (pendingDevices.isEmpty()) {
            if (this.listener != null) {
                this.listener.onFinished();
            }
            stop();
            return;
        }

        currentDevice = pendingDevices.remove(0);
        startConnect(currentDevice);
    }


    protected void createActivatorImpl() {
        this.impl = new LocalActivatorImpl(this, this.listener);
    }

    protected void startTimeoutTimer() {
        handler.removeMessages(MSG_TIME_OUT);
        // Converts seconds to a millisecond delay; for example, a timeout of 60 gives 60000 ms.
        int val = timeoutSeconds * 1000;
        handler.sendEmptyMessageDelayed(MSG_TIME_OUT, val);
    }
}

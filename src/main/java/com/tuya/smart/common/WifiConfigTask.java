/*
 * Sends Wi-Fi settings (ssid, token and cid) to a scanned device. It builds a DeviceInfo2 task
 * from those values and the device's vendor id, mesh address, MAC and session key, then starts it.
 * Results go through an anonymous DeviceCategory to the WifiConfigCallback, which may be null. The
 * task field keeps the most recent run so that cancel can stop it.
 */
package com.tuya.smart.common;

import android.text.TextUtils;

import com.tuya.smart.android.blemesh.bean.SearchDeviceBean;

public class WifiConfigTask {

    WifiConfigCallback callback;
    private static final String TAG = "ConfigWifiInfo";


    public WifiConfigTask(WifiConfigCallback callback) {
        this.callback = callback;
    }


    public void cancel() {
        if (task != null)
            task.cancel();
    }

    private DeviceInfo2 task;

    public void configWifi(final SearchDeviceBean device, final String ssid, final String token, final String cid) {

        // A null or empty ssid stops here with code 20027 before any task is built. The task keeps
        // its previous value, so cancel still targets the older run.
        if (TextUtils.isEmpty(ssid)) {
            LogUtil.error(TAG, "wifi ssid is empty");
            if (callback != null) {
                callback.onError(device, "20027", "wifi ssid is empty");
            }
            return;
        }
        LogUtil.debug(TAG, device.getVendorId() + "");
        task = new DeviceInfoBuilder()
                .setFlags(device.getVendorId())
                .setSequence(device.getMeshAddress())
                .setLabel(device.getMacAdress())
                .setModel(ssid)
                .setSerial(token)
                .setFirmware(cid)
                .setPayload(device.getSessionKey())
                .setCategory(new DeviceCategory() {
                    @Override
                    public void onError(String code, String error) {
                        if (callback != null) {
                            callback.onError(device, code, error);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (callback != null) {
                            // On success it passes back the cid given to configWifi, not a value
                            // from the device.
                            callback.onSuccess(device, cid);
                        }
                    }
                }).build();

        task.start();

    }


}

/*
 * Runs when the Tuya config request started by CameraItemClickListener answers. It keeps that
 * listener to reach the activity, and the tapped DeviceBean for the local key and id the config
 * reply lacks. The static cameraLaunchAllowed flag on TuyaCameraListActivity is shared by every
 * such callback, so only one launch passes while it is cleared.
 */
package cn.calvito.tuya.camera.activity;

import android.content.Intent;

import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.tuya.camera.bean.CameraConfig;

import com.google.gson.Gson;
import com.tuya.smart.sdk.api.IRequestCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * Receives the tapped device's camera config and opens the camera screen with its p2p id,
 * password, local key and device id.
 */
class CameraConfigCallback
        implements IRequestCallback {
    final CameraItemClickListener listener;
    final DeviceBean deviceBean;

    CameraConfigCallback(CameraItemClickListener listener, DeviceBean deviceBean) {
        this.listener = listener;
        this.deviceBean = deviceBean;
    }

    @Override
    public void onFailure(String errorCode, String errorMessage) {
        // A failed config request is only logged, so the tap has no visible effect.
        Logger2.error("newHomeInstance had onFailure");
    }

    @Override
    public void onSuccess(Object result) {
        // only the first response after onResume opens the camera screen
        if (TuyaCameraListActivity.cameraLaunchAllowed) {
            // Cleared before launching, so a reply to a second tap that arrives later finds it
            // false and opens nothing.
            TuyaCameraListActivity.cameraLaunchAllowed = false;
            Logger2.error("设备参数= [hidden]");
            // The result's string form is parsed as JSON into CameraConfig.
            CameraConfig cameraConfig = new Gson().fromJson(result.toString(), CameraConfig.class);
            Intent intent = new Intent(this.listener.activity.getBaseContext(), TuyaCameraActivity.class);
            // The extra names p2pId, p2pWd, localKey and device_id are the keys TuyaCameraActivity
            // reads; renaming one here breaks the hand-off.
            intent.putExtra("p2pId", cameraConfig.getP2pId());
            intent.putExtra("p2pWd", cameraConfig.getPassword());
            intent.putExtra("localKey", this.deviceBean.getLocalKey());
            intent.putExtra("device_id", this.deviceBean.devId);
            this.listener.activity.startActivity(intent);
        }
    }
}

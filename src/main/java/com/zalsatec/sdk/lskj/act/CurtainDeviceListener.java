/*
 * Handles the Wi-Fi SDK's subscribe result for the curtain control screen. A success builds a
 * DeviceController for the device and the activity and initialises learning. It then dismisses the
 * progress dialog, stores the device on the activity, starts 433/315 learning and shows the
 * learning dialog. A failure dismisses the dialog and finishes the activity. Setting stopped makes
 * later callbacks log only.
 */
package com.zalsatec.sdk.lskj.act;

import cn.calvito.le_android_sdk.protocol.Logger2;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.calvirio.sdk.wifi.DeviceController;

class CurtainDeviceListener extends GizWifiDeviceListener {
    final YKControlCurtainActivity activity;
    /**
     * When true, each later subscribe callback returns right after logging.
     */
    public boolean stopped = false;

    CurtainDeviceListener(YKControlCurtainActivity act) {
        activity = act;
    }

    @Override
    public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
        Logger2.error("study - didSetSubscribe " +
                result + " = " +
                device.getMacAddress() + " =  " +
                isSubscribed
        );
        // The log line above is written even when stopped, so late callbacks stay visible in the
        // log.
        if (stopped)
            return;
        switch (result) {
            case GIZ_SDK_SUCCESS:
                //指令初始化
                activity.controller = new DeviceController(
                        activity.getApplication().getBaseContext(),
                        device,
                        activity);
                // The controller must exist and be initialised before startLearn433or315 is called
                // on it below.
                activity.controller.initLearn(activity); //初始化命令

                activity.progressDialog.sendMessage(0);
                activity.device = device;
                activity.controller.startLearn433or315();
                activity.showLearningDialog();
                break;
            // Every result other than success, whatever its code, ends the screen.
            default:
                activity.progressDialog.sendMessage(0);
                activity.finish();
                break;
        }
    }

}

/*
 * Reacts to the subscribe result for the device used in 433/315 learning. On success it creates a
 * DeviceController for the activity, prepares learning, hides progress, stores the device, starts
 * learning and shows the learning dialog; any other code hides progress and finishes the activity.
 * Setting detached makes later callbacks do nothing past the log line.
 */
package com.zalsatec.sdk.lskj.act;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.calvirio.sdk.wifi.DeviceController;

import cn.calvito.le_android_sdk.protocol.Logger2;

class StudyDeviceListener2 extends GizWifiDeviceListener {

    // 已经脱离Activity
    public boolean detached = false;

    // 外部Activity
    final YKControlStudyBy433or315Activity activity;

    StudyDeviceListener2(YKControlStudyBy433or315Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
        Logger2.error("study - didSetSubscribe " + result + " = " + device.getMacAddress() + " =  " + isSubscribed);

        // The check comes after logging, so a late callback is still logged but changes nothing in
        // the activity.
        if(detached)
        {
            return;
        }

        switch(result)
        {
            case GIZ_SDK_SUCCESS:

                // 初始化独立的接口对象
                activity.controller = new DeviceController(activity.getApplication().getBaseContext(), device, activity);
                // initLearn runs before startLearn433or315 so the controller is prepared when
                // learning begins.
                activity.controller.initLearn(activity);
                activity.progressDialog.sendMessage(0);

                // 保存目标设备
                activity.device = device;

                activity.controller.startLearn433or315();//开始学习

                activity.showLearningDialog();

                break;

            default:
                activity.progressDialog.sendMessage(0);
                activity.finish();
        }

    }
}

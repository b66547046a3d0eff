/*
 * Click handler that sends a LAN command for a device and plays the app helper's feedback: the
 * typed command when CalvitoUtils reports the device active, otherwise the pairing command.
 */
package cn.calvito.lskj.listener;

import android.view.View;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.protocol.RepeatSendUtils;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.utils.CalvitoUtils;

public class DeviceToggleClickListener implements View.OnClickListener {
    private DeviceInfo deviceInfo;

    public DeviceToggleClickListener(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    @Override
    public void onClick(View view) {
        // Nothing is sent without a device or a current gateway, and B5 devices are ignored.
        if (this.deviceInfo == null) return;
        if (MyApplication.instance.currentGateway == null) return;

        if (deviceInfo.getType().equals("B5")) return;
        // For FF devices, schedules RepeatSendUtils.retryPendingSend on the UI handler 220 ms
        // after this click's command is sent.
        if (deviceInfo.getType().equals("FF")) {
            MyApplication.uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RepeatSendUtils.retryPendingSend();
                }
            }, 220);
        }
        if (CalvitoUtils.isDeviceActive(deviceInfo)) {
            LanCommandSender.getInstance().buildTypedCommand(deviceInfo);
        } else {
            LanCommandSender.getInstance().buildPairingCommand(deviceInfo);
        }
        MyApplication.appHelper.play();
    }
}

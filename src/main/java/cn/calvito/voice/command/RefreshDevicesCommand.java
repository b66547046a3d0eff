/*
 * Voice command, flagged as needing a gateway, that asks for the device list again. The work
 * happens in getFailureCode: when a gateway is connected it sends a device query to the gateway's
 * IP, then it always speaks a progress notice with mode 0. execute returns 0 without sending
 * anything.
 */
package cn.calvito.voice.command;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.old.Device;
import cn.calvito.voice.model.BaseVoiceCommand;

public class RefreshDevicesCommand extends BaseVoiceCommand {
    public RefreshDevicesCommand() {
        requiresGateway = true;
        positiveKeywords.add("获取所有灯");
        positiveKeywords.add("更新设备列表");
    }

    @Override
    public int getFailureCode() {
        if (SdkApplication.instance.currentGateway != null) {
            LanCommandSender.getInstance().queryDevices(SdkApplication.instance.currentGateway.getIp());
        }
        speak("正在更新", 0);
        return DEFAULT_VALUE;
    }

    @Override
    public int execute(Device device) {
        return 0;
    }
}

/*
 * Voice command that sets absolute brightness to 0 through LE_Status.BRIGHTNESS, unlike
 * DimCommand's relative step. Keywords or a regex select it, and a failed lookup speaks an apology
 * and returns DEFAULT_VALUE.
 */
package cn.calvito.voice.command;

import cn.calvito.le_android_sdk.old.CommandDispatcher;
import cn.calvito.le_android_sdk.old.Device;
import cn.calvito.le_android_sdk.old.LE_Status;
import cn.calvito.voice.model.BaseVoiceCommand;

public class MinBrightnessCommand extends BaseVoiceCommand {
    public MinBrightnessCommand() {
        positiveKeywords.add("最暗");
        positiveKeywords.add("小夜灯");
        patterns.add(".*[zc](h?)ui.([hgk]?)an.*");
    }

    @Override
    public int getFailureCode() {
        speak("抱歉,找不到要最暗的设备", 200);
        return DEFAULT_VALUE;
    }

    @Override
    public int execute(Device device) {
        return CommandDispatcher.sendCommand(device, LE_Status.BRIGHTNESS, 0);
    }
}

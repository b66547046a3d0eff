/*
 * Voice command that sets absolute brightness to 2000, the counterpart of MinBrightnessCommand's
 * 0. Keywords or a regex select it, and a failed lookup speaks an apology and returns
 * DEFAULT_VALUE.
 */
package cn.calvito.voice.command;

import cn.calvito.le_android_sdk.old.CommandDispatcher;
import cn.calvito.le_android_sdk.old.Device;
import cn.calvito.le_android_sdk.old.LE_Status;
import cn.calvito.voice.model.BaseVoiceCommand;

public class MaxBrightnessCommand extends BaseVoiceCommand{
    public MaxBrightnessCommand() {
        positiveKeywords.add("最亮");
        positiveKeywords.add("亮度百分百");
        patterns.add(".*[zc](h?)ui.liang.*");
    }

    @Override
    public int getFailureCode() {
        speak("抱歉,找不到要最亮的设备", 200);
        return DEFAULT_VALUE;
    }

    @Override
    public int execute(Device device) {
        return CommandDispatcher.sendCommand(device, LE_Status.BRIGHTNESS, 2000);
    }
}

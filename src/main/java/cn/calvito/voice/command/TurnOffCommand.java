/*
 * Voice command that switches a device off and is tagged with actionType 0. Its keyword list
 * includes a single character that appears in every longer keyword, so substring matching accepts
 * any text that contains it. execute sends LE_Status.OFF with value 0.
 */
package cn.calvito.voice.command;

import cn.calvito.le_android_sdk.old.CommandDispatcher;
import cn.calvito.le_android_sdk.old.Device;
import cn.calvito.le_android_sdk.old.LE_Status;
import cn.calvito.voice.model.BaseVoiceCommand;

public class TurnOffCommand extends BaseVoiceCommand {

    public TurnOffCommand() {
        actionType = 0;
        positiveKeywords.add("关了");
        positiveKeywords.add("关闭");
        positiveKeywords.add("关掉");
        positiveKeywords.add("关灯");
        positiveKeywords.add("关");
        patterns.add(".*guan(g?).*[bp]i.*");
    }

    @Override
    public int getFailureCode() {
        speak("抱歉,找不到您要关闭的设备", 200);
        return  DEFAULT_VALUE;
    }

    @Override
    public int execute(Device device) {
        return CommandDispatcher.sendCommand(device, LE_Status.OFF, 0);
    }
}

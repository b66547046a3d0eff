/*
 * Voice command that switches a device on and is tagged with actionType 1, opposite
 * TurnOffCommand's 0. Its single-character keyword already covers three of the longer keywords
 * under substring matching, while two others stand apart. execute sends LE_Status.ON with value 0.
 */
package cn.calvito.voice.command;

import cn.calvito.le_android_sdk.old.CommandDispatcher;
import cn.calvito.le_android_sdk.old.Device;
import cn.calvito.le_android_sdk.old.LE_Status;
import cn.calvito.voice.model.BaseVoiceCommand;

public class TurnOnCommand extends BaseVoiceCommand {

    public TurnOnCommand() {
        actionType = 1;
        positiveKeywords.add("开启");
        positiveKeywords.add("开了");
        positiveKeywords.add("模式");
        positiveKeywords.add("启动");
        positiveKeywords.add("开灯");
        positiveKeywords.add("开");
        patterns.add(".*[dt]a.*ai.*");
    }

    @Override
    public int getFailureCode() {
        speak("抱歉,找不到您要打开的设备", 200);
        return DEFAULT_VALUE;
    }

    @Override
    public int execute(Device device) {
        return CommandDispatcher.sendCommand(device, LE_Status.ON, 0);
    }
}

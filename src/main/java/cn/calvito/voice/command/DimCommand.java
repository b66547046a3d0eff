/*
 * Voice command that lowers brightness one step, mirroring BrightenCommand. Keyword substrings or
 * a regex select it, a failed lookup speaks an apology and returns DEFAULT_VALUE, and execute
 * sends BRIGHTNESS_REDUCE with value 0.
 */
package cn.calvito.voice.command;

import cn.calvito.le_android_sdk.old.CommandDispatcher;
import cn.calvito.le_android_sdk.old.Device;
import cn.calvito.le_android_sdk.old.LE_Status;
import cn.calvito.voice.model.BaseVoiceCommand;

public class DimCommand extends BaseVoiceCommand {
    public DimCommand() {
        positiveKeywords.add("暗一点");
        positiveKeywords.add("暗点");
        positiveKeywords.add("调暗");
        positiveKeywords.add("亮度调低");
        patterns.add(".*an(g?).[yl]i.*");
    }

    @Override
    public int getFailureCode() {
        speak("抱歉,不知道谁要暗一点", 200);
        return  DEFAULT_VALUE;
    }

    @Override
    public int execute(Device device) {
        return CommandDispatcher.sendCommand(device, LE_Status.BRIGHTNESS_REDUCE, 0);
    }
}

/*
 * Voice command that sets color temperature to 3000, the lowest of the three CCT commands. Two
 * keywords or a regex select it, and a failed lookup speaks an apology and returns DEFAULT_VALUE.
 */
package cn.calvito.voice.command;

import cn.calvito.le_android_sdk.old.CommandDispatcher;
import cn.calvito.le_android_sdk.old.Device;
import cn.calvito.le_android_sdk.old.LE_Status;
import cn.calvito.voice.model.BaseVoiceCommand;

public class WarmWhiteCommand extends BaseVoiceCommand {
    public WarmWhiteCommand() {
        positiveKeywords.add("暖光");
        positiveKeywords.add("黄光");
        patterns.add(".*nuan.[gh]uan(g?).*");
    }

    @Override
    public int getFailureCode() {
        speak("抱歉,找不到要暖光的设备", 200);
        return DEFAULT_VALUE;
    }

    @Override
    public int execute(Device device) {
        return CommandDispatcher.sendCommand(device, LE_Status.CCT, 3000);
    }
}

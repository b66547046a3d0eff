/*
 * Voice command that sets a device's color temperature to 6400, the highest of the three CCT
 * commands. Keywords or a regex select it, a failed lookup speaks an apology and yields
 * DEFAULT_VALUE, and execute dispatches LE_Status.CCT.
 */
package cn.calvito.voice.command;

import cn.calvito.le_android_sdk.old.CommandDispatcher;
import cn.calvito.le_android_sdk.old.Device;
import cn.calvito.le_android_sdk.old.LE_Status;
import cn.calvito.voice.model.BaseVoiceCommand;

public class CoolWhiteCommand extends BaseVoiceCommand {

    public CoolWhiteCommand() {
        positiveKeywords.add("冷光");
        positiveKeywords.add("白光");
        patterns.add(".*l[ae]n(g?).[gh]uan(g?).*");
    }

    @Override
    public int getFailureCode() {
        speak("抱歉,找不到要冷光的设备", 200);

        return DEFAULT_VALUE;
    }

    @Override
    public int execute(Device device) {
        return CommandDispatcher.sendCommand(device, LE_Status.CCT, 6400);
    }
}

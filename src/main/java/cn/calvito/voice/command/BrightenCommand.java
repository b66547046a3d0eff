/*
 * Voice command that raises brightness one step. Keyword substrings or a regex select it, and a
 * failed lookup speaks an apology and returns DEFAULT_VALUE. execute sends BRIGHTNESS_ADD with
 * value 0 to the given device and returns the dispatcher's result.
 */
package cn.calvito.voice.command;

import cn.calvito.le_android_sdk.old.CommandDispatcher;
import cn.calvito.le_android_sdk.old.Device;
import cn.calvito.le_android_sdk.old.LE_Status;
import cn.calvito.voice.model.BaseVoiceCommand;

public class BrightenCommand extends BaseVoiceCommand {
    public BrightenCommand() {
        positiveKeywords.add("亮一点");
        positiveKeywords.add("亮点");
        positiveKeywords.add("调亮");
        positiveKeywords.add("亮度调高");
        patterns.add(".*lian(g?).[yl]i.*");
    }

    @Override
    public int getFailureCode() {
        speak("抱歉,不知道谁要亮一点", 200);
        return DEFAULT_VALUE;
    }

    @Override
    public int execute(Device device) {
        return CommandDispatcher.sendCommand(device, LE_Status.BRIGHTNESS_ADD, 0);
    }
}

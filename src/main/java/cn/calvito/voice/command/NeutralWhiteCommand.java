/*
 * Voice command that sets color temperature to 4700, between the warm command's 3000 and the cool
 * command's 6400. One keyword or a regex selects it, and a failed lookup speaks an apology and
 * returns DEFAULT_VALUE.
 */
package cn.calvito.voice.command;

import cn.calvito.le_android_sdk.old.CommandDispatcher;
import cn.calvito.le_android_sdk.old.Device;
import cn.calvito.le_android_sdk.old.LE_Status;
import cn.calvito.voice.model.BaseVoiceCommand;

public class NeutralWhiteCommand extends BaseVoiceCommand{

    public NeutralWhiteCommand() {
        positiveKeywords.add("中性光");
        patterns.add(".*[zc](h?)ong.xin(g?).[gh]uan(g?).*");
    }

    @Override
    public int getFailureCode() {
        speak("抱歉,找不到要中性光的设备", 200);
        return DEFAULT_VALUE;
    }

    @Override
    public int execute(Device device) {
        return CommandDispatcher.sendCommand(device, LE_Status.CCT, 4700);
    }
}

/*
 * Voice command that reports the gateway connection instead of controlling a light. It is flagged
 * as needing a gateway. Its reply comes from getFailureCode, which speaks the connected gateway's
 * title or a not-connected notice, while execute sends nothing and returns 0.
 */
package cn.calvito.voice.command;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.old.Device;
import cn.calvito.voice.model.BaseVoiceCommand;

public class GatewayStatusCommand extends BaseVoiceCommand {

    public GatewayStatusCommand() {
        requiresGateway = true;
        positiveKeywords.add("网关是");
        positiveKeywords.add("网关四");
    }

    @Override
    public int getFailureCode() {
        String message;
        if (SdkApplication.instance.currentGateway != null)
            message = "当前连接着:" + SdkApplication.instance.currentGateway.getTitle();
        else
            message = "当前未连接网关";
        speak(message, 200);
        return DEFAULT_VALUE;
    }

    @Override
    public int execute(Device device) {
        return 0;
    }
}

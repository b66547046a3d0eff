/*
 * Contract for each voice command: a failure reply code and execution against a device.
 */
package cn.calvito.voice.model;

import cn.calvito.le_android_sdk.old.Device;

public interface VoiceCommand {
    /**
     * 返回错误码
     */
    int getFailureCode();

    /**
     * 主要执行动作在这
     */
    int execute(Device device);
}

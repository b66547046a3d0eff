// Stand-in for the iFlytek MSC speech SDK (vendor SDK and native library, not served by a
// registry): the members that cn.calvito.voice and cn.calvito.lskj call.
package com.iflytek.cloud;

public class SpeechConstant {
    public static final String VOICE_NAME = "voice_name";
    public static final String SPEED = "speed";
    public static final String VOLUME = "volume";
    public static final String ENGINE_TYPE = "engine_type";
}

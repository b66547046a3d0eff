/*
 * Speaks text through the iFlytek cloud synthesizer, reading voice name, speed and volume from
 * stored preferences, and can also show the text as a toast. A lazily created singleton holds the
 * Handler given to setHandlerAndListener. speakWord with a type builds a SynthesizerListener that
 * sends message 400 to that Handler when speech starts and the type as a message when it
 * completes, so the Handler's owner can follow playback. Each speak call creates a new synthesizer
 * and first posts the text as a chat_robot event. The speakAndShow overloads add a toast only when
 * the VD_TYPE preference is 0.
 */
package cn.calvito.voice.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.tools.PrefsUtil;
import cn.calvito.voice.model.VoiceCommandInfo;

import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.calvito.lskj_base.event.EventInfo;
import com.calvito.lskj_base.event.EventNotifier;
import com.calvito.lskj_base.helper.ToastUtil;

import java.util.Locale;

public class SpeakUtils {
    /**
     * Shared instance; getInstance creates it on first use without any locking.
     */
    static SpeakUtils speakUtils;
    Handler handler;
    private Context mContext;

    private SpeakUtils() {
    }

    public static SpeakUtils getInstance() {
        if (speakUtils == null) {
            speakUtils = new SpeakUtils();
        }
        return speakUtils;
    }

    public void setHandlerAndListener(Context mContext, Handler handler) {
        if (speakUtils == null) {
            speakUtils = new SpeakUtils();
        }
        speakUtils.mContext = mContext;
        speakUtils.handler = handler;
    }

    /**
     * 播放语音
     * 它有一个回调接口，在播放结束后调用
     */
    public void speak(String msg, SynthesizerListener synthesizerListener) {
        // Sent before synthesis starts, so the event goes out for every call whether or not a
        // listener is passed.
        EventNotifier
                .getInstance()
                .notifyChanged(new EventInfo("chat_robot", msg));
        // 1.创建SpeechSynthesizer对象, 第二个参数:本地合成时传InitListener
        SpeechSynthesizer mTts = SpeechSynthesizer.createSynthesizer(SdkApplication.getInstance(), null);

        // Only the country code is checked, lowercased, so CN becomes cn; the language code plays
        // no part.
        String language = Locale.getDefault().getCountry().toLowerCase();

        // True for any country code not containing zh, cn, tw or hk; for example US gives us, so
        // vimary is used and the stored voice name is ignored.
        boolean isNeedMuslim = !language.contains("zh") && !language.contains("cn") && !language.contains("tw") && !language.contains("hk");

        String playName = "";

        if (isNeedMuslim) {
            playName = "vimary";
        } else {
            playName = PrefsUtil.getInstance().getString("VOICE_PLAYER_NAME");

            // The literal unKown is treated as no stored choice and replaced by xiaoqi.
            if (playName.equals("unKown")) {
                playName = "xiaoqi";
            }
        }
        int newInt = PrefsUtil.getInstance().getInt("VOICE_SPEAK_SPEED");
        // Zero counts as unset, so a stored 0 becomes 50 and a speed of 0 cannot be kept; the
        // volume below follows the same rule.
        if (newInt == 0) {
            newInt = 50;
        }
        mTts.setParameter(SpeechConstant.VOICE_NAME, playName); //设置发音人
        mTts.setParameter(SpeechConstant.SPEED, "" + newInt);//设置语速，范围0~100
        int newVolume = PrefsUtil.getInstance().getInt("VOICE_SPEAK_VOLUME");
        if (newVolume == 0) newVolume = 50;
        mTts.setParameter(SpeechConstant.VOLUME, "" + newVolume);//设置音量，范围0~100
        mTts.setParameter(SpeechConstant.ENGINE_TYPE, "cloud"); //设置引擎类型
        mTts.startSpeaking(msg, synthesizerListener);
    }

    public void speakAndShow(String msg) {
        speak(msg, null);
        if (PrefsUtil.getInstance().getInt("VD_TYPE") == 0) {
            ToastUtil.showText(msg);
        }
    }

    /**
     * Unlike the other overloads, this one goes through speakWord, so the Handler gets the type as
     * a message when speech completes; an empty msg is not spoken but is still shown.
     */
    public void speakAndShow(String msg, int type) {
        speakWord(msg, type);
        if (PrefsUtil.getInstance().getInt("VD_TYPE") == 0) {
            ToastUtil.showText(msg);
        }
    }

    public void speakAndShow(String msg, SynthesizerListener synthesizerListener) {
        speak(msg, synthesizerListener);
        if (PrefsUtil.getInstance().getInt("VD_TYPE") == 0) {
            ToastUtil.showText(msg);
        }
    }

    /**
     * 播放测试语速和音量
     */
    public void speakTestSpeakSpeedVolumeWithReporterName(VoiceCommandInfo voiceCommandInfo) {
        // 1.创建SpeechSynthesizer对象, 第二个参数:本地合成时传InitListener
        SpeechSynthesizer mTts = SpeechSynthesizer.createSynthesizer(SdkApplication.getInstance(), null);
        int newInt = PrefsUtil.getInstance().getInt("VOICE_SPEAK_SPEED");
        if (newInt == 0) {
            newInt = 50;
        }
        int newVoiceVolume = PrefsUtil.getInstance().getInt("VOICE_SPEAK_VOLUME");
        if (newVoiceVolume == 0) newVoiceVolume = 50;
        // The info's value is the voice name given to the engine, and its key is the name spoken
        // in the greeting.
        mTts.setParameter(SpeechConstant.VOICE_NAME, voiceCommandInfo.getValue()); //设置发音人
        mTts.setParameter(SpeechConstant.SPEED, "" + newInt);//设置语速，范围0~100
        mTts.setParameter(SpeechConstant.VOLUME, "" + newVoiceVolume);//设置音量，范围0~100
        mTts.setParameter(SpeechConstant.ENGINE_TYPE, "cloud"); //设置引擎类型
        mTts.startSpeaking("你好，我是" + voiceCommandInfo.getKey() + ",有什么可以帮到您呢？", null);
    }

    /**
     * 以默认语速和音量试听发音人
     */
    public void speakTestWithReporterName(VoiceCommandInfo voiceCommandInfo) {
        // 1.创建SpeechSynthesizer对象, 第二个参数:本地合成时传InitListener
        SpeechSynthesizer mTts = SpeechSynthesizer.createSynthesizer(SdkApplication.getInstance(), null);
        mTts.setParameter(SpeechConstant.VOICE_NAME, voiceCommandInfo.getValue()); //设置发音人
        // Fixed speed 50 and volume 80, so the stored preferences have no effect here, unlike in
        // the method above.
        mTts.setParameter(SpeechConstant.SPEED, "" + 50);//设置语速，范围0~100
        mTts.setParameter(SpeechConstant.VOLUME, "" + 80);//设置音量，范围0~100
        mTts.setParameter(SpeechConstant.ENGINE_TYPE, "cloud"); //设置引擎类型
        mTts.startSpeaking("你好，我是" + voiceCommandInfo.getKey() + ",有什么可以帮到您呢？", null);
    }

    public void speakWord(String msg) {
        speak(msg, null);
    }

    /**
     * Replaced on every updateHandler call; speakWord reads it from the shared instance right
     * after replacing it.
     */
    private SynthesizerListener synthesizerListener;

    public void speakWord(String msg, final int type) {
        // 合成监听器
        updateHandler(type);
        // 合成监听器
        if (!msg.equals(""))
            speak(msg, speakUtils.synthesizerListener);
    }

    public void updateHandler(final int type) {
        if (speakUtils == null) {
            speakUtils = new SpeakUtils();
        }
        if (handler != null) {
            // Drops any pending message with this type, so a completion signal from earlier speech
            // is cleared before the new speech starts.
            handler.removeMessages(type);
        }
        speakUtils.synthesizerListener = new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {
                // Message 400 marks speech start. This uses this instance's handler while
                // onCompleted uses the shared instance's, and the two are the same object when
                // callers go through getInstance.
                if (handler != null)
                    handler.sendEmptyMessage(400);
            }

            @Override
            public void onSpeakPaused() {
            }

            @Override
            public void onSpeakResumed() {
            }

            @Override
            public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
            }

            @Override
            public void onSpeakProgress(int percent, int beginPos, int endPos) {
            }

            @Override
            public void onCompleted(SpeechError error) {
                // A type of 0 turns off the completion message. The error argument is not checked,
                // so the message is sent whether or not synthesis failed.
                if (type != 0 && speakUtils.handler != null)
                    speakUtils.handler.sendEmptyMessage(type);
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
            }
        };
    }

    public void postRunable(Runnable runnable) {
    }
}

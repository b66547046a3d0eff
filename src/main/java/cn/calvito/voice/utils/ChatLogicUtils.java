/*
 * Answers recognized speech text with canned spoken replies, returning true when a rule matched
 * and false so the caller can handle the text another way. chatWithWords tries the rules in a
 * fixed order: the keyword list, greeting words, the wake word (only in wake-up mode), time
 * questions and then capability questions. It speaks the first matching reply through SpeakUtils.
 * The keyword list lives in a static field that is built once, on first use.
 */
package cn.calvito.voice.utils;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.tools.PrefsUtil;
import cn.calvito.voice.StringRes2;
import cn.calvito.voice.model.VoiceReply;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天处理逻辑的工具类
 */
public class ChatLogicUtils {

    /**
     * Stays null until the first chatWithWords call runs initList, so string resources are read
     * only at that point.
     */
    private static List<VoiceReply> chatLogicBeanList;

    /**
     * 处理语音逻辑
     */
    public static boolean chatWithWords(String result) {
        boolean isWakeUp = PrefsUtil.getInstance().getBoolean("VOICE_IS_WAKE_UP_MODE");
        // List order decides priority: the hello entry is checked before help, so text containing
        // both keywords gets the hello reply.
        if (chatLogicBeanList == null) {
            initList();
        }
        for (VoiceReply logicBean : chatLogicBeanList) {
            if (logicBean.containsKeyword(result)) {
                logicBean.speakReply();
                return true;
            }
        }
        // Reached only when no list keyword matched, so a phrase that matches both is answered by
        // the list entry.
        if (result.contains(getString(StringRes2.greet_word_1)) || result.contains(getString(StringRes2.greet_word_2)) || result.contains(getString(StringRes2.greet_word_3))) {
            SpeakUtils.getInstance().speakAndShow(getString(StringRes2.hello_reply), 300);
            return true;
        }
        // The wake word counts as a greeting only while the stored VOICE_IS_WAKE_UP_MODE flag is
        // true.
        if (isWakeUp && result.contains(getString(StringRes2.wake_word))) {
            SpeakUtils.getInstance().speakAndShow(getString(StringRes2.hello_reply), 300);
            return true;
        }
        // Hours and minutes are not zero-padded; at 9:05 the reply reads 现在是:9点5分.
        if (result.contains("时间") || result.contains("几点")) {
            Date date = new Date();
            SpeakUtils.getInstance().speakAndShow("现在是:" + date.getHours() + "点" + date.getMinutes() + "分", 200);
            return true;
        } else if (result.contains("你") || result.contains("小乐")) {
            if (result.contains("能干嘛") || result.contains("能干啥") || result.contains("做什么") || result.contains("做啥") || result.contains("会什么") || result.contains("会啥") || result.contains("会干啥") || result.contains("能干什么")) {
                SpeakUtils.getInstance().speakAndShow("我能帮您控制家电，例如灯具，智能开关和窗帘等", 200);
                return true;
            }
        }
        return false;
    }

    private static String getString(int resId) {
        return SdkApplication.getInstance().getString(resId);
    }

    private static void initList() {
        chatLogicBeanList = new ArrayList<>();
        // 打招呼
        VoiceReply voiceReply = new VoiceReply(300);
        voiceReply.getKeywords().add(getString(StringRes2.hello_word));
        voiceReply.getReplies().add(getString(StringRes2.hello_reply));
        chatLogicBeanList.add(voiceReply);
        // 帮助
        VoiceReply voiceReply2 = new VoiceReply(200);
        voiceReply2.getKeywords().add(getString(StringRes2.help_word));
        voiceReply2.getReplies().add(getString(StringRes2.help_reply_1));
        voiceReply2.getReplies().add(getString(StringRes2.help_reply_2));
        chatLogicBeanList.add(voiceReply2);
    }
}

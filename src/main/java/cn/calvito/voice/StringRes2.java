/*
 * Maps the voice module's names to R.string ids: greetings, hello and help phrases with their
 * replies, dialog titles and buttons, the wake word, and each speaker's display name and hint.
 * Every constant is the same int as its R field, so the names are only aliases.
 */
package cn.calvito.voice;

import com.deng.zndj.R;

/**
 * Strings of the voice module. The speaker names and hints stand under two names each (settings screen and speaker picker).
 */
public final class StringRes2 {
    /**
     * app_name is the application-wide string rather than a voice_ one, so changing that resource
     * changes text outside the voice module too.
     */
    public static final int app_name = R.string.app_name;
    public static final int greet_word_1 = R.string.voice_greet_1;
    public static final int greet_word_2 = R.string.voice_greet_2;
    public static final int greet_word_3 = R.string.voice_greet_3;
    public static final int hello_reply = R.string.voice_hello_reply;
    public static final int hello_word = R.string.voice_hello_word;
    public static final int help_reply_1 = R.string.voice_help_reply_1;
    public static final int help_reply_2 = R.string.voice_help_reply_2;
    public static final int help_word = R.string.voice_help_word;
    public static final int positiveButtonText = R.string.voice_positive;
    /**
     * selectVoiceTitle points at voice_select_language, so the speaker picker's title is that
     * language string.
     */
    public static final int selectVoiceTitle = R.string.voice_select_language;
    public static final int wakeUpDialogTitle = R.string.voice_wake_up_dialog_title;
    public static final int wakeUpHint = R.string.voice_wake_up_hint;
    public static final int wakeUpTipText = R.string.voice_wake_up_tip;
    public static final int wake_word = R.string.voice_wake_word;
    public static final int want_do_something = R.string.voice_want_do_something;
    /**
     * Each speaker has two constants with identical values. Editing the resource changes what both
     * show, while pointing only one of them at a new resource makes the settings screen and the
     * picker differ.
     */
    public static final int voiceXiaoyan = R.string.voice_xiaoyan;
    public static final int voiceNameXiaoyan = R.string.voice_xiaoyan;
    public static final int voiceXiaoyu = R.string.voice_xiaoyu;
    public static final int voiceNameXiaoyu = R.string.voice_xiaoyu;
    public static final int voiceVixy = R.string.voice_vixy;
    public static final int voiceNameVixy = R.string.voice_vixy;
    public static final int voiceXiaoqi = R.string.voice_xiaoqi;
    public static final int voiceNameXiaoqi = R.string.voice_xiaoqi;
    public static final int voiceVixf = R.string.voice_vixf;
    public static final int voiceNameVixf = R.string.voice_vixf;
    public static final int voiceXiaoxin = R.string.voice_xiaoxin;
    public static final int voiceNameXiaoxin = R.string.voice_xiaoxin;
    public static final int voiceNannan = R.string.voice_nannan;
    public static final int voiceNameNannan = R.string.voice_nannan;
    public static final int voiceVils = R.string.voice_vils;
    public static final int voiceNameVils = R.string.voice_vils;
    /**
     * Hint constants exist only for five of the eight speakers (Xiaoyan, Xiaoyu, Xiaoxin, Nannan,
     * Vils); Vixy, Xiaoqi and Vixf have a name but no hint here.
     */
    public static final int hintXiaoyan = R.string.voice_hint_xiaoyan;
    public static final int voiceHintXiaoyan = R.string.voice_hint_xiaoyan;
    public static final int hintXiaoyu = R.string.voice_hint_xiaoyu;
    public static final int voiceHintXiaoyu = R.string.voice_hint_xiaoyu;
    public static final int hintXiaoxin = R.string.voice_hint_xiaoxin;
    public static final int voiceHintXiaoxin = R.string.voice_hint_xiaoxin;
    public static final int hintNannan = R.string.voice_hint_nannan;
    public static final int voiceHintNannan = R.string.voice_hint_nannan;
    public static final int hintVils = R.string.voice_hint_vils;
    public static final int voiceHintVils = R.string.voice_hint_vils;
}

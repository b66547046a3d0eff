package cn.calvito.voice;

import static cn.calvito.lskj.StartJobsTest.row;
import static cn.calvito.lskj.StartJobsTest.shown;
import static cn.calvito.lskj.StartJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.tools.PrefsUtil;
import cn.calvito.voice.utils.SpeakUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = SdkApplication.class)
public class VoiceScreensTest {
    @Before
    public void setUp() {
        PrefsUtil.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void voiceSettingsAreStoredAndUsedForSpeaking() {
        VoiceSettingActivity activity = Robolectric.buildActivity(VoiceSettingActivity.class).setup().get();
        SeekBar speed = shown(activity.findViewById(IdRes2.speedSeekBar));
        SeekBar volume = shown(activity.findViewById(IdRes2.volumeSeekBar));
        speed.setProgress(40);
        activity.onStopTrackingTouch(speed);
        volume.setProgress(10);
        activity.onStopTrackingTouch(volume);
        tap(activity.findViewById(IdRes2.autoNextBox));
        tap(activity.findViewById(IdRes2.vdTypeBox));
        // The speaker is picked from the voice list: the second voice, then confirm.
        tap(activity.findViewById(IdRes2.optionLayout));
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        tap(row(picker.findViewById(IdRes2.voiceList), 1).findViewById(IdRes2.itemContainer));
        tap(picker.findViewById(IdRes2.confirmButton));

        assertEquals(60, PrefsUtil.getInstance().getInt("VOICE_SPEAK_SPEED"));
        assertEquals(30, PrefsUtil.getInstance().getInt("VOICE_SPEAK_VOLUME"));
        assertTrue(PrefsUtil.getInstance().getBoolean("VOICE_IS_AUTO_NEXT"));
        assertEquals(1, PrefsUtil.getInstance().getInt("VD_TYPE"));
        assertEquals("小宇", ((TextView) activity.findViewById(IdRes2.playerNameText)).getText().toString());

        // The stored speaker, speed and volume are what the next reply is spoken with.
        java.util.Locale before = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.CHINA);
        try {
            SpeakUtils.getInstance().speakWord("好的");
        } finally {
            java.util.Locale.setDefault(before);
        }
        SpeechSynthesizer tts = SpeechSynthesizer.getSynthesizer();
        assertEquals("xiaoyu", tts.getParameter(SpeechConstant.VOICE_NAME));
        assertEquals("60", tts.getParameter(SpeechConstant.SPEED));
        assertEquals("30", tts.getParameter(SpeechConstant.VOLUME));
    }

    @Test
    public void theHelpScreenOpensTheHelpPage() {
        VoiceHelpActivity activity = Robolectric.buildActivity(VoiceHelpActivity.class).setup().get();
        WebView page = activity.findViewById(VoiceIds.webView);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(System.getProperty("voice.help.url") + "native/app/help/VoiceHelp.php?language="));
    }
}

/*
 * Covers the voice settings and help screens as reached from Home. settings() signs in against a
 * local CloudServer, opens the drawer and taps the settings entry. Each test then taps a voice
 * entry there and builds the next activity from the intent that the tap started. The settings test
 * changes sliders, checkboxes and the speaker, checks what PrefsUtil stored, and checks the values
 * passed to the SpeechSynthesizer on the next reply. The help test checks the URL the WebView
 * loaded.
 */
package cn.calvito.voice;

import static cn.calvito.lskj.StartJobsTest.row;
import static cn.calvito.lskj.StartJobsTest.shown;
import static cn.calvito.lskj.StartJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.net.URI;

import cn.calvito.le_android_sdk.GatewaySdkJobsTest;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.StartJobsTest;
import cn.calvito.lskj.activity.home.HomeActivity;
import cn.calvito.lskj.activity.leftmenu.setting.SettingActivity;
import cn.calvito.tools.PrefsUtil;
import cn.calvito.voice.utils.SpeakUtils;
import com.deng.zndj.R;
import com.quanofen.config.ApiConfig;
import standin.CloudServer;

/** The voice module's screens, each from Home's settings entry for it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class VoiceScreensTest {
    CloudServer cloud;
    HomeActivity home;

    /**
     * cloud and home are set by settings(), which each test calls first, so they are not null
     * here.
     */
    @After
    public void tearDown() {
        home.stopLanService(); // a finished Home stays a LAN listener
        home.finish();
        cloud.stop();
    }

    /** The settings screen from Home's drawer after a sign-in; the user let the app draw over others and use the microphone. */
    SettingActivity settings() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        cloud = new CloudServer(URI.create(System.getProperty("cloud.url")).getPort(), ApiConfig.appSecret);
        cloud.start();
        home = StartJobsTest.signedInHome(cloud, "13800138000");
        StartJobsTest.openDrawer(home);
        tap(home.findViewById(R.id.left_btn_setting_llayout));
        // Robolectric records activity starts without creating the activity, so it is built here
        // from the intent the tap started.
        return Robolectric.buildActivity(SettingActivity.class, GatewaySdkJobsTest.started(SettingActivity.class)).setup().get();
    }

    @Test
    public void voiceSettingsAreStoredAndUsedForSpeaking() throws Exception {
        tap(settings().findViewById(R.id.setting_voice_manage_txt));
        VoiceSettingActivity activity = Robolectric.buildActivity(VoiceSettingActivity.class, GatewaySdkJobsTest.started(VoiceSettingActivity.class)).setup().get();
        SeekBar speed = shown(activity.findViewById(IdRes2.speedSeekBar));
        SeekBar volume = shown(activity.findViewById(IdRes2.volumeSeekBar));
        speed.setProgress(40);
        // setProgress does not call the tracking callbacks, so onStopTrackingTouch is invoked by
        // hand; the stored values below show the activity saves them there.
        activity.onStopTrackingTouch(speed);
        volume.setProgress(10);
        activity.onStopTrackingTouch(volume);
        // The first start turned both boxes on; the user turns them off.
        tap(activity.findViewById(IdRes2.autoNextBox));
        tap(activity.findViewById(IdRes2.vdTypeBox));
        // The speaker is picked from the voice list: the second voice, then confirm.
        tap(activity.findViewById(IdRes2.optionLayout));
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        // Row 1 is the second voice: tapping its item container selects it, and the confirm button
        // applies the choice.
        tap(row(picker.findViewById(IdRes2.voiceList), 1).findViewById(IdRes2.itemContainer));
        tap(picker.findViewById(IdRes2.confirmButton));

        // The stored values are not the raw progress: 40 on the speed bar is stored as 60, and 10
        // on the volume bar as 30.
        assertEquals(60, PrefsUtil.getInstance().getInt("VOICE_SPEAK_SPEED"));
        assertEquals(30, PrefsUtil.getInstance().getInt("VOICE_SPEAK_VOLUME"));
        assertFalse(PrefsUtil.getInstance().getBoolean("VOICE_IS_AUTO_NEXT"));
        // Turning vdTypeBox off leaves VD_TYPE at 0, the counterpart of the list layout value 1
        // that VoiceJobsTest sets.
        assertEquals(0, PrefsUtil.getInstance().getInt("VD_TYPE"));
        assertEquals("小宇", ((TextView) activity.findViewById(IdRes2.playerNameText)).getText().toString());

        // The stored speaker, speed and volume are what the next reply is spoken with.
        java.util.Locale before = java.util.Locale.getDefault();
        // The default locale is switched to China only for speakWord and is restored in finally,
        // so later tests run under their usual locale.
        java.util.Locale.setDefault(java.util.Locale.CHINA);
        try {
            SpeakUtils.getInstance().speakWord("好的");
        } finally {
            java.util.Locale.setDefault(before);
        }
        SpeechSynthesizer tts = SpeechSynthesizer.getSynthesizer();
        // The synthesizer holds its parameters as strings, so the stored ints come back as "60"
        // and "30", and the speaker shown as 小宇 is passed as xiaoyu.
        assertEquals("xiaoyu", tts.getParameter(SpeechConstant.VOICE_NAME));
        assertEquals("60", tts.getParameter(SpeechConstant.SPEED));
        assertEquals("30", tts.getParameter(SpeechConstant.VOLUME));
    }

    @Test
    public void theHelpScreenOpensTheHelpPage() throws Exception {
        tap(settings().findViewById(R.id.iv_voice_help));
        VoiceHelpActivity activity = Robolectric.buildActivity(VoiceHelpActivity.class, GatewaySdkJobsTest.started(VoiceHelpActivity.class)).setup().get();
        WebView page = activity.findViewById(VoiceIds.webView);
        String url = shadowOf(page).getLastLoadedUrl();
        // Only the prefix up to language= is fixed; the language value itself is not checked.
        assertTrue(url, url.startsWith(System.getProperty("voice.help.url") + "native/app/help/VoiceHelp.php?language="));
    }
}

/*
 * Drives voice control end to end inside Robolectric. setUp starts a local CloudServer and
 * GatewayDevice and signs Home in to an account that owns the gateway. It then builds
 * FloatBallService from the intent Home sent and waits until the app holds the gateway's two lamps
 * and one scene. Each test feeds a sentence to SpeechRecognizer and taps the ball, then polls with
 * await until the gateway state, the app's lamp list or SpeechSynthesizer.spokenTexts shows the
 * effect.
 */
package cn.calvito.voice;

import static cn.calvito.lskj.StartJobsTest.row;
import static cn.calvito.lskj.StartJobsTest.shown;
import static cn.calvito.lskj.StartJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.calvito.le_android_sdk.GatewaySdkJobsTest;
import cn.calvito.le_android_sdk.LAN.MainService;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.protocol.EncryptionSwitch;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.home.HomeActivity;
import cn.calvito.sdk.MyAES.GatewayKeyStore;
import cn.calvito.tools.PrefsUtil;
import com.quanofen.config.ApiConfig;

import standin.CloudServer;
import standin.GatewayDevice;

/**
 * Voice control as the app runs it: Home, after a sign-in to an account that owns the stand-in
 * gateway, starts the float ball service; the service listens to the gateway link, builds its rules
 * from the devices the gateway reports, and a spoken sentence (given to the iFlytek stand-in)
 * becomes a LAN command to that gateway.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class VoiceJobsTest {
    /**
     * Initial state given to both lamps; the tests read a state starting 01 as untouched and 02 as
     * the state after an open command.
     */
    static final String OFF = "01000000000000000000000000000000";
    SdkApplication app;
    ServiceController<MainService> lan;
    ServiceController<FloatBallService> voice;
    CloudServer cloud;
    GatewayDevice gateway;
    HomeActivity home;

    /**
     * Polls up to 400 times with a 20 ms sleep, about 8 seconds, idling the main looper each round
     * so work posted to the main thread runs; a last idle and check turn a timeout into a "timed
     * out" failure instead of a silent pass.
     */
    static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        app = (SdkApplication) RuntimeEnvironment.getApplication();
        // The user let the app draw over other apps and use the microphone.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        // The server takes its port from the cloud.url system property and shares
        // ApiConfig.appSecret with the app.
        cloud = new CloudServer(URI.create(System.getProperty("cloud.url")).getPort(), ApiConfig.appSecret);
        cloud.start();
        lan = GatewaySdkJobsTest.lanService();
        gateway = new GatewayDevice("A1B2C3D4E5F60718", "V1100A180701LMP", "Home", "AABBCCDDEEFF", 1, GatewaySdkJobsTest.KEY, GatewaySdkJobsTest.standinIv());
        // Devices and the scene are added before start, so they are already in what the gateway
        // reports once the app connects.
        gateway.addDevice("01", "0A", OFF, "1客厅灯");
        gateway.addDevice("02", "0A", OFF, "卧室灯");
        gateway.addScene("05", "02", "回家");
        gateway.start(Integer.getInteger("gateway.udp.port"), Integer.getInteger("gateway.tcp.port"));
        home = GatewaySdkJobsTest.signedInHomeOwning(cloud, gateway);
        // Home starts the float ball service by name (HomeActivity.startFloatBall).
        List<Intent> started = new ArrayList<>();
        // Under Robolectric, starting a service only records the intent. The condition reads
        // started, which awaitLan is handed to fill, and the service is built below from that very
        // intent so it gets whatever Home put in it.
        GatewaySdkJobsTest.awaitLan(lan, started, () -> started.stream().anyMatch(i -> FloatBallService.class.getName().equals(i.getComponent().getClassName())));
        Intent start = started.stream().filter(i -> FloatBallService.class.getName().equals(i.getComponent().getClassName())).findFirst().get();
        voice = Robolectric.buildService(FloatBallService.class, start).create().startCommand(0, 0);
        // The tests rely on rules built from both lamps and the scene, so setUp waits for the
        // app's caches to reach those sizes.
        GatewaySdkJobsTest.awaitLan(lan, started, () -> app.lampDevices.size() == 2 && app.sceneCache.size() == 1);
    }

    @After
    public void tearDown() {
        voice.destroy();
        home.stopLanService(); // a finished Home stays a LAN listener
        home.finish();
        lan.destroy();
        gateway.stop();
        cloud.stop();
        // The key store and the EncryptionSwitch flag are static state that outlives a test, so
        // they are reset here to keep later tests from inheriting them.
        GatewayKeyStore.getInstance(app).deleteAll();
        EncryptionSwitch.encryptionEnabled = false;
    }

    /** Says the sentence and taps the ball, as a user does. */
    void say(String sentence) {
        SpeechRecognizer.say(sentence);
        tap(voice.get().floatBall.getBallView());
        // Idling lets the recogniser's result be handled before the caller starts waiting.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theServiceShowsItsBall() {
        android.view.View ball = voice.get().floatBall.getBallView();
        assertTrue(voice.get().floatBall.isShowing());
        assertNotNull("the ball is in a window", ball.getParent());
        // A long press opens the menu; its first item switches wake-up on.
        shown(ball).performLongClick();
        tap(((android.view.ViewGroup) voice.get().floatBall.getMenuView()).getChildAt(0));
        assertTrue(PrefsUtil.getInstance().getBoolean("VOICE_BAIDU_WAKEUP"));
        assertTrue(PrefsUtil.getInstance().getBoolean("VOICE_IS_AUTO_NEXT"));
    }

    @Test
    public void aSpokenCommandSwitchesTheLampOnTheGateway() throws Exception {
        // On the gateway the lamp is named 1客厅灯, yet the spoken name without the 1 still reaches
        // it.
        say("打开客厅灯");
        await(() -> gateway.state("01").startsWith("02"));
        // Lamp 02 still reads 01, so only the named lamp was switched.
        assertTrue(gateway.state("02").startsWith("01"));
        // The app's own lamp list is updated as well, not only the gateway.
        await(() -> "02".equals(app.lampDevices.get(0).getStatus()));
    }

    @Test
    public void aSpokenSceneRunsTheScene() throws Exception {
        say("执行回家");
        await(() -> gateway.state("02").startsWith("02"));
        // The scene's action lands on lamp 02 and leaves lamp 01 as it was.
        assertTrue(gateway.state("01").startsWith("01"));
    }

    @Test
    public void aQuestionIsAnsweredInTheChatList() throws Exception {
        // VD_TYPE 1 (set on the settings screen) shows the conversation as a list.
        PrefsUtil.getInstance().putValue("VD_TYPE", 1);
        // spokenTexts may already hold earlier speech, so the first new entry is read at index
        // before.
        int before = SpeechSynthesizer.spokenTexts.size();
        say("现在几点");
        await(() -> SpeechSynthesizer.spokenTexts.size() > before);
        String reply = SpeechSynthesizer.spokenTexts.get(before);
        assertTrue(reply, reply.startsWith("现在是:"));
        android.widget.ListView list = voice.get().voiceDialog.findViewById(IdRes2.messageListView);
        ResultAdapter chat = (ResultAdapter) list.getAdapter();
        // With the list layout, the chat holds the question first and then the spoken reply.
        assertEquals(2, chat.getCount());
        assertEquals("现在几点", chat.getResult(0).getText());
        assertEquals(reply, chat.getResult(1).getText());
        row(list, 1);
    }
}

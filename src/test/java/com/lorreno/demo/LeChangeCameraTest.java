/*
 * Drives the app's camera-platform flows end to end under Robolectric. Each test starts a local
 * CloudServer and signs a phone in through StartJobsTest to reach Home. It then walks each screen
 * Home starts by building that activity from the intent the previous one recorded. The in-memory
 * LCOpenSDK_Api camera table is the shared state: setUp fills it and the tests assert on camera
 * owners in it. Helpers idle or poll the main looper because the platform work finishes in posted
 * tasks. tearDown removes fragments and finishes activities so static observers and listeners do
 * not carry over into the next test.
 */
package com.lorreno.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.calvito.lskj.StartJobsTest.tap;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import cn.calvito.lskj.StartJobsTest;
import cn.calvito.lskj.activity.home.HomeActivity;
import cn.calvito.sdk.MyAES.AESInfo;
import cn.calvito.sdk.MyAES.AesCipher;

import com.lorreno.demo.business.DeviceBusiness;
import com.lorreno.demo.mediaplay.fragment.MediaPlayOnlineFragmentCopy;
import com.lorreno.demo.old.DeviceDetailActivity;
import com.lorreno.opensdk.api.LCOpenSDK_Api;
import com.quanofen.config.ApiConfig;
import com.quanofen.config.AppKeys;

import org.bouncycastle.util.encoders.Hex;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;

import standin.CloudServer;

/** The camera-platform jobs from Home (the header's live view and detail, the "+" popup's add screen) against the stand-in camera cloud. */
@RunWith(RobolectricTestRunner.class)
public class LeChangeCameraTest {
    private static final String PHONE = "13800000002";

    /**
     * Ciphers the text with AesCipher using AESInfo's KeyV2 and IvV2, both hex-decoded, then
     * Base64-encodes the bytes with NO_WRAP so the value has no line breaks; this is the form the
     * AppKeys encrypted fields are given below.
     */
    private static String encrypt(String text) throws Exception {
        AESInfo aes = new AESInfo();
        return Base64.encodeToString(AesCipher.encrypt(Hex.decode(aes.KeyV2), Hex.decode(aes.IvV2), text), Base64.NO_WRAP);
    }

    /**
     * Every test starts from the same platform state: SDK statics reset first, the channel list
     * and token emptied, one app key pair registered, the phone bound, and one camera "SN1" named
     * "Door" already owned by PHONE.
     */
    @Before
    public void setUp() throws Exception {
        LCOpenSDK_Api.reset();
        LCmediaPlayApp.channelInfoList.clear();
        // An empty token is the "not signed in" mark: wrongAppSecretLogsNobodyIn expects it to
        // stay "", and the add test expects it to become non-empty.
        DeviceBusiness.getInstance().setToken("");
        // The app's own encrypted AppId/secret are secrets the code does not hold: the test supplies a pair.
        AppKeys.ENCRYPTED_APP_ID = encrypt("test-app");
        AppKeys.ENCRYPTED_APP_SECRET = encrypt("test-secret");
        // The registered pair matches the plaintexts encrypted just above;
        // wrongAppSecretLogsNobodyIn replaces only the encrypted secret so that the two disagree.
        LCOpenSDK_Api.registerApp("test-app", "test-secret");
        LCOpenSDK_Api.bindPhone(PHONE);
        LCOpenSDK_Api.Camera cam = new LCOpenSDK_Api.Camera("SN1", "CODE1", "Door");
        // Setting the owner makes SN1 part of the account from the start, which is the camera that
        // detail("Door") expects Home's header to play.
        cam.owner = PHONE;
        LCOpenSDK_Api.cameras.put("SN1", cam);
        cn.calvito.lskj.utils.PopupHelper.addPopup = null; // a popup of an earlier test's screen
    }

    /**
     * Runs every task already queued on the paused main looper without moving its clock, so
     * delayed tasks stay queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls at most 300 times. Each round sleeps 10 ms of real time so background threads can
     * progress, then advances the main looper 100 ms so posted and delayed callbacks run. That
     * allows about 3 s of real time and 30 s of looper time before the "timed out" assertion
     * fails. A condition that is already true passes at once.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * These fields hold what each test opened so tearDown can undo it; a field stays null when the
     * test never reached that step.
     */
    private CloudServer account;
    private HomeActivity home;
    private com.lorreno.demo.manager.LC_DeviceAddActivity add;
    private MediaPlayOnlineFragmentCopy live;

    @org.junit.After
    public void tearDown() {
        // Order matters: the add screen and the live fragment are released while Home still
        // exists, because the fragment is removed through Home's fragment manager.
        if (add != null) add.finish(); // leaves the static login observable and the Wi-Fi config
        if (live != null) home.getSupportFragmentManager().beginTransaction().remove(live).commitNow(); // leaves the platform's observers
        if (home != null) {
            home.stopLanService(); // a finished Home stays a LAN listener
            home.finish();
            // The account server is stopped inside the Home check because signedInHome creates the
            // two together.
            account.stop();
        }
    }

    /** Signs the phone in to the app and opens Home, whose header's live fragment signs it in to the platform. */
    private HomeActivity signedInHome() throws Exception {
        // The server listens on the port taken from the cloud.url system property, where the app's
        // cloud requests go. It is given ApiConfig.appSecret, the app's configured secret.
        account = new CloudServer(URI.create(System.getProperty("cloud.url")).getPort(), ApiConfig.appSecret);
        account.start();
        home = StartJobsTest.signedInHome(account, PHONE);
        // Lets Home's start-up tasks, including the header's platform sign-in, run before the
        // caller goes on.
        idle();
        return home;
    }

    @Test
    public void wrongAppSecretLogsNobodyIn() throws Exception {
        // The encrypted secret now decodes to "other" while the platform registered "test-secret",
        // so the sign-in must leave the token at the "" set in setUp.
        AppKeys.ENCRYPTED_APP_SECRET = encrypt("other");
        signedInHome();
        assertEquals("", DeviceBusiness.getInstance().getToken());
    }

    /** Opens the add screen from Home's "+" popup, the user allowing the camera that it asks for first; returns its first page (serial, code, scan, SSID, password, failed, next). */
    private android.view.ViewGroup addScreen() throws Exception {
        // The popup entry first opens the permission library's PermissionActivity. The test checks
        // it asks for CAMERA, grants it, replies with result 0
        // (PackageManager.PERMISSION_GRANTED), and advances 500 ms so Home starts
        // LC_DeviceAddActivity.
        Intent next = StartJobsTest.fromPlusMenu(signedInHome(), com.deng.zndj.R.id.pop_add_camera_txt);
        String[] camera = {android.Manifest.permission.CAMERA};
        android.app.Activity ask = Robolectric.buildActivity(com.yanzhenjie.permission.PermissionActivity.class, next).setup().get();
        assertEquals(camera[0], shadowOf(ask).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(camera); // the system's dialog: allowed
        ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode, camera, new int[]{0});
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        next = shadowOf(home).getNextStartedActivity();
        add = Robolectric.buildActivity(com.lorreno.demo.manager.LC_DeviceAddActivity.class, next).setup().get();
        // Child 0 of the pager is the serial page; the helpers index its children: 0 serial, 1
        // code, 2 scan, 4 Wi-Fi password, last the next button.
        return (android.view.ViewGroup) ((android.view.ViewGroup) add.findViewById(AppResources.id.vp_add_devices)).getChildAt(0);
    }

    /**
     * The field is a child index on the page, in the order addScreen lists.
     */
    private static void type(android.view.ViewGroup page, int field, String text) {
        ((cn.calvito.theme.view.LeEditText) StartJobsTest.shown(page.getChildAt(field))).setText(text);
    }

    private static void next(android.view.ViewGroup page) {
        // The last child is the page's next button; idling after the tap lets its handling finish
        // before the caller asserts.
        tap(page.getChildAt(page.getChildCount() - 1));
        idle();
    }

    @Test
    public void aCameraAddedBySerialFromHomePlaysLiveInItsHeader() throws Exception {
        // SN2 exists on the platform with no owner; after its serial and code are submitted, the
        // platform table must show PHONE as its owner.
        LCOpenSDK_Api.cameras.remove("SN1"); // the account starts without cameras
        LCOpenSDK_Api.cameras.put("SN2", new LCOpenSDK_Api.Camera("SN2", "CODE2", "Garden"));
        android.view.ViewGroup snPage = addScreen();
        assertTrue(DeviceBusiness.getInstance().getToken().length() > 0); // Home signed the phone in to the platform
        type(snPage, 0, "SN2");
        type(snPage, 1, "CODE2");
        next(snPage);
        assertEquals(PHONE, LCOpenSDK_Api.cameras.get("SN2").owner);

        // The Home opened by addScreen is reused here, so the header must now list the newly bound
        // camera.
        DeviceDetailActivity detail = detail("Garden"); // Home's header plays it
        assertEquals("Garden", ((TextView) detail.findViewById(AppResources.id.tv_display_name)).getText().toString());
    }

    /** Home's header camera icon plays the account's camera, checked in a frame of it; its scale button opens its detail. */
    private DeviceDetailActivity detail(String playing) throws Exception {
        // Opens Home only when the test did not already come through the add screen.
        if (home == null) signedInHome();
        waitFor(() -> !LCmediaPlayApp.channelInfoList.isEmpty()); // Home signs in to the platform and loads the account's cameras
        // Advances the looper one second before tapping, because Home ignores a tap that comes too
        // soon after the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // a tap sooner after the last is ignored
        tap(home.findViewById(com.deng.zndj.R.id.iv_head_charge_to_camera));
        idle();
        // Kept in the live field so tearDown removes it.
        live = (MediaPlayOnlineFragmentCopy) home.getSupportFragmentManager().findFragmentById(com.deng.zndj.R.id.frame_device_content);
        assertTrue(live.capture().contains(playing));
        // The scale button starts DeviceDetailActivity, which is built from Home's next started
        // intent.
        tap(live.getView().findViewById(R.id.live_scale));
        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        return detail;
    }

    @Test
    public void theDetailsPlayButtonPlaysTheCamera() throws Exception {
        DeviceDetailActivity detail = detail("Door");
        // The detail starts the player for a result, so the intent comes from
        // getNextStartedActivityForResult rather than getNextStartedActivity.
        tap(detail.findViewById(AppResources.id.tv_play));
        android.support.v4.app.FragmentActivity player = Robolectric.buildActivity(com.lorreno.demo.mediaplay.MediaPlayActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        idle();
        MediaPlayOnlineFragmentCopy full = (MediaPlayOnlineFragmentCopy) player.getSupportFragmentManager().getFragments().get(0);
        assertTrue(full.capture().contains("Door"));
        // tearDown only removes the header's fragment, so this full-screen one is removed here.
        player.getSupportFragmentManager().beginTransaction().remove(full).commitNow(); // leaves the platform's observers
    }

    /** The detail's alarm rows open screens that name the channel (the platform's lists are not in the code: README). */
    @Test
    public void theDetailsAlarmRowsOpenTheChannelsAlarms() throws Exception {
        DeviceDetailActivity detail = detail("Door");
        // Both rows are tapped before either screen is built, so the two intents are then taken in
        // start order: the video list first, then the pictures.
        tap(detail.findViewById(AppResources.id.ll_alarm_video));
        tap(detail.findViewById(AppResources.id.ll_alarm_image));
        android.app.Activity videos = Robolectric.buildActivity(com.lorreno.demo.listview.RecordListActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        android.app.Activity pictures = Robolectric.buildActivity(com.lorreno.demo.message.AlarmMessageActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        for (android.app.Activity alarms : new android.app.Activity[]{videos, pictures}) {
            TextView text = (TextView) ((android.view.ViewGroup) alarms.findViewById(android.R.id.content)).getChildAt(0);
            // Both screens must show the same text, "SN1-0", which contains the serial of the
            // camera being played.
            assertEquals("SN1-0", StartJobsTest.shown(text).getText().toString());
        }
    }

    @Test
    public void addAnOfflineCameraByGivingItTheWifi() throws Exception {
        LCOpenSDK_Api.Camera cam = new LCOpenSDK_Api.Camera("SN3", "CODE3", "Hall");
        // An offline camera that no one owns cannot be bound directly, so next moves to the Wi-Fi
        // step instead of binding.
        cam.online = false;
        LCOpenSDK_Api.cameras.put("SN3", cam);
        android.view.ViewGroup snPage = addScreen();
        type(snPage, 0, "SN3");
        type(snPage, 1, "CODE3");
        next(snPage); // not bound, offline: the Wi-Fi step
        // Child 4 of the same page is the Wi-Fi password field.
        type(snPage, 4, "wifipass1");
        next(snPage);
        assertEquals("wifipass1", com.lorreno.opensdk.configwifi.LCOpenSDK_ConfigWifi.password);
        com.lorreno.opensdk.configwifi.LCOpenSDK_ConfigWifi.deliver(); // the camera hears it and joins
        // Three seconds of looper time let the app finish the bind that follows delivery, after
        // which SN3's owner is PHONE.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        idle();
        assertEquals(PHONE, cam.owner);
    }

    @Test
    public void addACameraByScanningItsQrCode() throws Exception {
        LCOpenSDK_Api.Camera cam = new LCOpenSDK_Api.Camera("SN4", "CODE4", "Gate");
        LCOpenSDK_Api.cameras.put("SN4", cam);
        android.view.ViewGroup snPage = addScreen();
        // Child 2 is the scan button, which starts the scanner for a result.
        tap(snPage.getChildAt(2));
        Intent scanner = shadowOf(add).getNextStartedActivityForResult().intent;
        // The reply carries result_type 1 and a JSON result_string with SN, RC and DT fields. With
        // it, next binds SN4 without typing a serial or code.
        shadowOf(add).receiveResult(scanner, android.app.Activity.RESULT_OK, new Intent().putExtra("result_type", 1)
                .putExtra("result_string", "{\"SN\":\"SN4\",\"RC\":\"CODE4\",\"DT\":\"IPC\"}"));
        next(snPage);
        assertEquals(PHONE, cam.owner);
    }
}

/*
 * Drives the camera module under Robolectric the way a user would, starting from Home's "+" popup:
 * the add wizard and its login dialog, the camera list, the live view's menu, playback by day,
 * settings, sharing, alerts and the floating preview. Every camera and account call goes through
 * TuyaHomeSdk and P2PCameraDevice, whose static state setUp resets, together with the
 * floating-view singleton and the popup helper. Each screen is opened with open, which keeps its
 * controller so tearDown can destroy it. A signed-in Home and its account cloud are created once
 * per test and reused by every later wizard opening in that test.
 */
package cn.calvito.tuya.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.calvito.lskj.StartJobsTest.shown;
import static cn.calvito.lskj.StartJobsTest.tap;
import static cn.calvito.ttlock.LockModuleTest.tapRow;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListView;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.lskj.StartJobsTest;
import cn.calvito.lskj.activity.home.HomeActivity;
import cn.calvito.theme.view.LeEditText;
import cn.calvito.tuya.camera.ViewIds;
import cn.calvito.tuya.camera.utils.MyTuyaCameraUtil;

import com.deng.zndj.R;
import com.quanofen.config.ApiConfig;
import com.tuya.smart.camera.middleware.P2PCameraDevice;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import standin.CloudServer;

/** The camera jobs from Home's "+" popup (the add wizard and its camera list), against the stand-in camera cloud and camera device. */
@RunWith(RobolectricTestRunner.class)
public class CameraModuleTest {
    /**
     * One phone number serves both the app account and the camera account registered in setUp.
     */
    private static final String PHONE = "13800000001";

    private final List<ActivityController<?>> started = new ArrayList<>();

    private CloudServer cloud;
    private HomeActivity appHome;
    /**
     * The camera created by liveView; tests read its dps map to check which data points the
     * screens wrote.
     */
    private DeviceBean camera;

    @Before
    public void setUp() throws Exception {
        // The floating view is a singleton of the JVM: drop the one an earlier test made on its screen.
        java.lang.reflect.Field util = MyTuyaCameraUtil.class.getDeclaredField("instance");
        util.setAccessible(true);
        // closeShow is called before the instance is cleared, so the earlier window is taken down
        // rather than only forgotten.
        if (util.get(null) != null) ((MyTuyaCameraUtil) util.get(null)).closeShow();
        util.set(null, null);
        cn.calvito.lskj.utils.PopupHelper.addPopup = null; // a popup of an earlier test's screen
        TuyaHomeSdk.reset();
        P2PCameraDevice.card.clear();
        // Registering the account here lets logIn("secret1") succeed and makes "wrong" fail.
        TuyaHomeSdk.UserManager.registerAccount(PHONE, "secret1");
    }

    @After
    public void tearDown() {
        // Destroyed in the order they were opened.
        for (ActivityController<?> c : started) c.destroy(); // not stopped: the app shuts down (System.exit) when none is started
        if (appHome != null) {
            appHome.stopLanService(); // a finished Home stays a LAN listener
            appHome.finish();
            cloud.stop();
        }
    }

    private <T extends android.app.Activity> T open(Class<T> cls, Intent intent) {
        // setup brings the activity to resumed, and the idle lets any work it posted run before
        // the test touches it.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        idle();
        return c.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in to the camera account with this password in the login dialog on top. */
    private static void logIn(String password) {
        // The login dialog is expected to be the latest dialog; its fields are LeEditText, whose
        // setText feeds the inner input.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((LeEditText) dialog.findViewById(ViewIds.phoneEdit)).setText(PHONE);
        ((LeEditText) dialog.findViewById(ViewIds.passwordEdit)).setText(password);
        tap(dialog.findViewById(ViewIds.confirmButton));
        idle();
    }

    /** Opens the add wizard from Home's "+" popup (signed in to the app); it asks for the camera account until one is saved. */
    private TuyaAddCameraActivity wizardFromHome() throws Exception {
        // Home and the account cloud are built only on the first call, so a second wizard in the
        // same test returns to the same signed-in Home.
        if (appHome == null) {
            cloud = new CloudServer(URI.create(System.getProperty("cloud.url")).getPort(), ApiConfig.appSecret);
            cloud.start();
            appHome = StartJobsTest.signedInHome(cloud, PHONE);
        }
        return open(TuyaAddCameraActivity.class, StartJobsTest.fromPlusMenu(appHome, R.id.pop_add_tuya_camera_txt));
    }

    /** The add wizard from Home, logged in to the camera account when it asks. */
    private TuyaAddCameraActivity loggedInWizard() throws Exception {
        TuyaAddCameraActivity wizard = wizardFromHome();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The login dialog only appears until an account has been saved; a missing or hidden
        // dialog means the earlier login still holds.
        if (dialog != null && dialog.isShowing()) logIn("secret1");
        return wizard;
    }

    /** The camera list from the wizard's first page, the wizard's login cancelled; taps the list's login button. */
    private void loginFromTheList() throws Exception {
        TuyaAddCameraActivity wizard = wizardFromHome();
        // Cancelling the wizard's login leaves the account signed out, so the list shows its own
        // login button.
        tap(ShadowDialog.getLatestDialog().findViewById(ViewIds.cancelButton));
        tap(cameraList(wizard).findViewById(ViewIds.btn_login));
    }

    /** Taps the wizard's camera list button and opens the list. */
    private TuyaCameraListActivity cameraList(TuyaAddCameraActivity wizard) {
        // The button is looked up on the pager page on screen, and page asserts that it is the
        // current one.
        tap(page(wizard, ViewIds.cameraListButton).findViewById(ViewIds.cameraListButton));
        return open(TuyaCameraListActivity.class, shadowOf(wizard).getNextStartedActivity());
    }

    private long home() {
        List<HomeBean> homes = new ArrayList<>();
        // The home list answers through a callback posted to the main looper, so the idle below
        // has to run before homes is read.
        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback() {
            public void onSuccess(List<HomeBean> h) { homes.addAll(h); }
            public void onError(String c, String e) { }
        });
        idle();
        // The camera account's home is named from the phone number; if no home came back, get(0)
        // throws and the test fails here.
        assertEquals("camera-" + PHONE, homes.get(0).getName());
        return homes.get(0).getHomeId();
    }

    @Test
    public void loginThenListTheCameras() throws Exception {
        loginFromTheList();
        logIn("secret1");
        assertTrue(TuyaHomeSdk.getUserInstance().isLogin());
        TuyaHomeSdk.addCamera(home(), "door camera");
        // A second wizard from the same Home, now already logged in, reopens the list, which must
        // show the camera just added.
        ListView devices = cameraList(loggedInWizard()).findViewById(ViewIds.lv_devices); // back on Home, the list again
        assertEquals(1, devices.getAdapter().getCount());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        loginFromTheList();
        logIn("wrong");
        assertTrue(!TuyaHomeSdk.getUserInstance().isLogin());
    }

    /** The live view of a new camera of the logged-in account, tapped in the camera list reached from Home. */
    private TuyaCameraActivity liveView() throws Exception {
        return liveView(false);
    }

    /** The same, for a camera offering pan/tilt (data point 116) if asked; the new camera is the list's last row. */
    private TuyaCameraActivity liveView(boolean panTilt) throws Exception {
        TuyaAddCameraActivity wizard = loggedInWizard();
        camera = TuyaHomeSdk.addCamera(home(), "door camera");
        // The data point is set before the list opens, so the live view reads the camera as
        // offering pan and tilt.
        if (panTilt) camera.dps.put("116", true);
        TuyaCameraListActivity list = cameraList(wizard);
        ListView devices = list.findViewById(ViewIds.lv_devices);
        // The new camera is the last row, since an earlier camera from the same test may be listed
        // above it.
        tapRow(devices, devices.getAdapter().getCount() - 1);
        idle();
        return open(TuyaCameraActivity.class, shadowOf(list).getNextStartedActivity());
    }

    /** Taps the live page's menu item at this position. */
    private static void menu(TuyaCameraActivity live, int position) {
        // The live grid's positions used by the tests below are 0 alerts, 1 talk, 2 pan and tilt,
        // 3 record and 4 snapshot.
        tapRow(live.liveFragment.gridView, position);
        idle();
    }

    @Test
    public void liveMenuTalksThroughTheCamera() throws Exception {
        // The permission is granted first so that talking can start without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        TuyaCameraActivity live = liveView();
        menu(live, 1);
        assertTrue(live.talking);
        // The same item toggles, so a second tap must stop talking.
        menu(live, 1);
        assertTrue(!live.talking);
    }

    @Test
    public void liveMenuSnapshotSavesThePicture() throws Exception {
        TuyaCameraActivity live = liveView();
        menu(live, 4);
        // The snapshot is written to a file whose decoded width must be 320.
        assertEquals(320, android.graphics.BitmapFactory.decodeFile(live.snapshotPath).getWidth());
    }

    @Test
    public void liveMenuRecordsTheStreamToAFile() throws Exception {
        TuyaCameraActivity live = liveView();
        menu(live, 3);
        // Waits up to 2000 rounds of 5 ms real sleep, at least 10 s, for recording to show its
        // indicator, idling each round so the UI updates.
        for (int i = 0; i < 2000 && live.recordIndicator.getVisibility() != android.view.View.VISIBLE; i++) {
            Thread.sleep(5);
            idle();
        }
        menu(live, 3);
        // Stopping must leave exactly one .mp4 file, and its contents must include "end of",
        // showing it was closed properly.
        java.io.File[] files = new java.io.File(live.recordDir).listFiles((d, n) -> n.endsWith(".mp4"));
        assertEquals(1, files.length);
        assertTrue(new String(java.nio.file.Files.readAllBytes(files[0].toPath()), "UTF-8").contains("end of"));
    }

    @Test
    public void qualityButtonSwitchesTheCamerasClarity() throws Exception {
        TuyaCameraActivity live = liveView();
        android.widget.TextView quality = live.findViewById(ViewIds.quality);
        assertEquals("高清", quality.getText().toString());
        // One tap switches the quality label from its starting text to the other one.
        tap(quality);
        idle();
        assertEquals("标清", quality.getText().toString());
    }

    @Test
    public void liveViewTurnsTheCameraWithPtz() throws Exception {
        // Item 2 on a camera without data point 116 must show none of the pan and tilt keys.
        TuyaCameraActivity plain = liveView(); // no data point 116: no pan/tilt keys, the menu's pan/tilt item neither
        menu(plain, 2);
        for (int key : new int[] {ViewIds.ptz_close, ViewIds.ptz_up, ViewIds.ptz_down, ViewIds.left, ViewIds.right}) {
            assertTrue(!plain.findViewById(key).isShown());
        }
        TuyaCameraActivity live = liveView(true);
        // On a pan/tilt camera the keys start visible; closing hides them, and menu item 2 shows
        // them again.
        tap(live.findViewById(ViewIds.ptz_close));
        assertTrue(!live.findViewById(ViewIds.ptz_up).isShown());
        menu(live, 2);
        // A touch-down on the up key alone must set data point 119 to "0" on the camera.
        shown(live.findViewById(ViewIds.ptz_up)).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
        assertEquals("0", camera.dps.get("119"));
    }

    @Test
    public void aCameraFromHomesListPlaysBackAPieceRecordedToday() throws Exception {
        TuyaCameraActivity live = liveView();
        // Two pieces recorded today from midnight (so that the day holds them at any hour the test runs).
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        // The returned piece's start is in seconds, so it is compared with midnight / 1000; for
        // example, 86,400,000 ms becomes 86,400.
        long midnight = c.getTimeInMillis();
        P2PCameraDevice.record("P2P-" + camera.devId, midnight, midnight + 60_000L);
        P2PCameraDevice.record("P2P-" + camera.devId, midnight + 120_000L, midnight + 180_000L);
        android.support.design.widget.TabLayout tabs = live.findViewById(ViewIds.tab_layout);
        // Tab 1 of the tab strip is the playback tab.
        tap(((android.view.ViewGroup) tabs.getChildAt(0)).getChildAt(1)); // the playback tab
        idle();
        tapRow(live.playbackFragment.gridView, 0); // the day picker
        android.widget.GridView days = ShadowDialog.getLatestDialog().findViewById(ViewIds.day_grid);
        // Both pieces fall on today, so the day grid lists one day, shown as a two-digit day of
        // the month.
        assertEquals(1, days.getAdapter().getCount());
        assertEquals(String.format("%02d", c.get(java.util.Calendar.DAY_OF_MONTH)), days.getAdapter().getItem(0));
        tapRow(days, 0);
        // 1500 ms of looper time lets the chosen piece load and start playing.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        assertEquals(midnight / 1000, live.selectedPiece.getStartTime());
        assertEquals(android.view.View.GONE, live.loadingPanel.getVisibility()); // the piece plays
    }

    @Test
    public void theDayPickerOpenedBeforeTheMonthAnswersShowsNoRecords() throws Exception {
        TuyaCameraActivity live = liveView();
        android.support.design.widget.TabLayout tabs = live.findViewById(ViewIds.tab_layout);
        tap(((android.view.ViewGroup) tabs.getChildAt(0)).getChildAt(1)); // the playback tab
        tapRow(live.playbackFragment.gridView, 0); // the day picker, before the camera answers the month
        // Opened before the month's records arrive, the picker must show its hint layout; shown
        // fails the test otherwise.
        shown(ShadowDialog.getLatestDialog().findViewById(ViewIds.hint_layout));
    }

    /** The page of the add wizard's pager that holds the view with this id: the one on screen. */
    private static android.view.View page(TuyaAddCameraActivity wizard, int id, int... notIds) {
        for (int i = 0; i < wizard.viewPager.getChildCount(); i++) {
            android.view.View child = wizard.viewPager.getChildAt(i);
            boolean other = false;
            // Pages holding any of notIds are skipped, which tells apart pages that share a button
            // id.
            for (int n : notIds) other |= child.findViewById(n) != null;
            if (child.findViewById(id) != null && !other) {
                shown(child);
                // The page on screen starts at currentItem times the pager width: page 2 of a
                // 1080-wide pager has left 2160.
                assertEquals("not the page on screen", wizard.viewPager.getCurrentItem() * wizard.viewPager.getWidth(), child.getLeft());
                return child;
            }
        }
        throw new AssertionError("no page with " + id);
    }

    /** Pairs a camera through the wizard's pages: the Wi-Fi, the steps, the QR code for the camera to read. */
    private static void pair(TuyaAddCameraActivity wizard) {
        // Pairing steps in order: start adding, enter the Wi-Fi, pass the steps page, then the QR
        // code page.
        tap(page(wizard, ViewIds.addCameraButton).findViewById(ViewIds.addCameraButton));
        idle();
        android.view.View wifi = page(wizard, ViewIds.ssidInput);
        ((LeEditText) wifi.findViewById(ViewIds.ssidInput)).setText("home-wifi");
        ((LeEditText) wifi.findViewById(ViewIds.passwordInput)).setText("wifipass1");
        tap(wifi.findViewById(ViewIds.nextButton));
        idle();
        // The steps page is the one with a next button but none of the Wi-Fi, QR code or naming
        // views.
        tap(page(wizard, ViewIds.nextButton, ViewIds.ssidInput, ViewIds.qrCodeImage, ViewIds.deviceNameText).findViewById(ViewIds.nextButton));
        idle();
        tap(page(wizard, ViewIds.qrCodeImage).findViewById(ViewIds.nextButton));
        idle();
    }

    @Test
    public void aCameraAddedFromHomeOpensAndIsListed() throws Exception {
        TuyaAddCameraActivity wizard = loggedInWizard();
        long homeId = home();
        pair(wizard);
        // After pairing, the pager rests on page 5, the naming page, and the camera is already in
        // the home.
        assertEquals(5, wizard.viewPager.getCurrentItem());
        assertEquals(1, TuyaHomeSdk.findHome(homeId).getDeviceList().size());
        tap(page(wizard, ViewIds.deviceNameText).findViewById(ViewIds.nextButton));
        idle();
        assertEquals(TuyaCameraActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
        ListView devices = cameraList(loggedInWizard()).findViewById(ViewIds.lv_devices);
        assertEquals(1, devices.getAdapter().getCount());
    }

    @Test
    public void aPairingTheCameraRefusesReturnsToTheFirstPage() throws Exception {
        TuyaAddCameraActivity wizard = loggedInWizard();
        pair(wizard);
        // Going back from naming must return the wizard to its first page rather than to the used
        // pairing page.
        wizard.onBackPressed(); // back from naming to pairing, whose token the camera has used up
        idle();
        assertEquals(0, wizard.viewPager.getCurrentItem());
    }

    private static android.widget.EditText editText(android.view.View v) {
        // Depth first, it returns the first EditText found or null when the tree holds none; the
        // dialogs below have a single input.
        if (v instanceof android.widget.EditText) return (android.widget.EditText) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.EditText t = editText(((android.view.ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The settings of a camera, opened with its live view's settings button. */
    private TuyaCameraDetailedActivity settings() throws Exception {
        TuyaCameraActivity live = liveView();
        tap(live.findViewById(ViewIds.settings));
        return open(TuyaCameraDetailedActivity.class, shadowOf(live).getNextStartedActivity());
    }

    /** Taps this item of the camera's settings and opens the screen it starts. */
    private <T extends android.app.Activity> T fromSettings(int item, Class<T> screen) throws Exception {
        TuyaCameraDetailedActivity settings = settings();
        tap(settings.findViewById(item));
        return open(screen, shadowOf(settings).getNextStartedActivity());
    }

    private static void confirm() {
        // The dialogs here are support AlertDialogs, and the positive button is what commits the
        // rename, share or format.
        tap(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        idle();
    }

    @Test
    public void renameACameraInItsSettings() throws Exception {
        TuyaCameraDetailedActivity settings = settings();
        tap(settings.findViewById(ViewIds.renameItem));
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText("porch");
        confirm();
        // The new name is read from the SDK's data store, not the screen, so the rename must have
        // reached the SDK.
        assertEquals("porch", TuyaHomeSdk.getDataInstance().getDeviceBean(camera.devId).name);
    }

    @Test
    public void shareACameraWithAnotherAccount() throws Exception {
        // The recipient account must exist for sharing to it to succeed.
        TuyaHomeSdk.UserManager.registerAccount("13800000009", "secret9");
        ShareListActivity shares = fromSettings(ViewIds.shareItem, ShareListActivity.class);
        tap(shares.findViewById(ViewIds.addShare));
        editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("13800000009");
        confirm();
        idle(); // the list again from the cloud
        ListView users = shares.findViewById(ViewIds.shareList);
        assertEquals("13800000009", ((android.widget.TextView) StartJobsTest.row(users, 0).findViewById(ViewIds.itemDetail)).getText().toString());
    }

    @Test
    public void formatTheCamerasSdCard() throws Exception {
        TuyaSdcardActivity sdcard = fromSettings(ViewIds.sdcardItem, TuyaSdcardActivity.class);
        // One recorded piece makes the card report data, so its used size reads 1.00GB before
        // formatting.
        P2PCameraDevice.record("P2P-" + camera.devId, 0, 60_000L);
        android.widget.TextView used = sdcard.findViewById(ViewIds.usedSizeText);
        assertEquals("1.00GB", used.getText().toString());
        tap(sdcard.findViewById(ViewIds.formatButton));
        confirm();
        // Formatting resets the used size and removes the camera's card from P2PCameraDevice.
        assertEquals("0.00GB", used.getText().toString());
        assertTrue(!P2PCameraDevice.card.containsKey("P2P-" + camera.devId));
    }

    @Test
    public void baseFunctionsTurnTheCamerasLightOff() throws Exception {
        TuyaCameraBaseFunctionActivity functions = fromSettings(ViewIds.baseFunctionItem, TuyaCameraBaseFunctionActivity.class);
        tap(functions.findViewById(ViewIds.ledCheckBox));
        idle();
        // The LED checkbox must write false to data point 101.
        assertEquals(false, camera.dps.get("101"));
    }

    @Test
    public void liveMenuAlertSettingsTurnOnMotionDetection() throws Exception {
        TuyaCameraActivity live = liveView();
        menu(live, 0);
        TuyaAlertActivity alert = open(TuyaAlertActivity.class, shadowOf(live).getNextStartedActivity());
        tap(alert.findViewById(ViewIds.alertSwitch));
        // The level buttons only show once detection is on, so the switch is tapped first.
        tap(alert.findViewById(ViewIds.highButton)); // the levels show once detection is on
        idle();
        assertEquals(true, camera.dps.get("134"));
        assertEquals("2", camera.dps.get("106"));
        shown(alert.findViewById(ViewIds.highSelected));
    }

    @Test
    public void anAlertMessageOpensItsPicture() throws Exception {
        // A real 64×48 PNG in the app's files directory gives the message a picture that can be
        // decoded.
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "alert.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The camera's alert, as the cloud keeps it.
        TuyaHomeSdk.messages.add(new com.tuya.smart.sdk.bean.message.MessageBean("m1", null, "file://" + picture, "door camera: motion", "08:00"));
        TuyaCameraListActivity list = cameraList(loggedInWizard());
        tap(list.findViewById(ViewIds.btn_alert_list));
        TuyaAlertListActivity alerts = open(TuyaAlertListActivity.class, shadowOf(list).getNextStartedActivity());
        tapRow((ListView) alerts.findViewById(ViewIds.messageList), 0);
        android.widget.ImageView image = open(TuyashowImgActivity.class, shadowOf(alerts).getNextStartedActivity()).findViewById(ViewIds.imageView);
        // The image loads in the background; up to 300 rounds of 10 ms sleep and an idle wait for
        // the drawable to appear.
        for (int i = 0; i < 300 && image.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(64, image.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void theWizardsHelpShowsThePairingSteps() throws Exception {
        TuyaAddCameraActivity wizard = loggedInWizard();
        tap(page(wizard, ViewIds.helpLink).findViewById(ViewIds.helpLink));
        TuyaHelpActivity help = open(TuyaHelpActivity.class, shadowOf(wizard).getNextStartedActivity());
        // The help screen's content is a single TextView holding the help string.
        android.widget.TextView text = (android.widget.TextView) ((android.view.ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(help.getString(R.string.tuya_help_text), shown(text).getText().toString());
    }

    @Test
    public void floatingWindowShowsTheOnlineCamera() throws Exception {
        // The pairing itself is the only precondition; Home's header icon changes once a camera is
        // paired.
        pair(loggedInWizard()); // a paired camera turns Home's header camera icon to the floating preview
        tap(appHome.findViewById(R.id.iv_head_charge_to_camera)); // loads the account's cameras
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The second tap, after one second of looper time for the cameras to load, shows the
        // floating preview of the online camera.
        tap(appHome.findViewById(R.id.iv_head_charge_to_camera));
        idle();
        assertTrue(com.yhao.floatwindow.e.a("tuya_camera").c());
    }

}

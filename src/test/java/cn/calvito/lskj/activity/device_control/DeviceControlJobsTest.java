/*
 * Drives the app's device control screens end to end under Robolectric, from a real sign-in
 * through Home to each list, dialog and screen, and checks the state that the in-process
 * GatewayDevice records. setUp starts CloudServer and the app's MainService, then builds a gateway
 * holding ten devices before starting it. home() signs in and waits until the LAN read has filled
 * the app's device lists; fromHome, fromTheLightList, curtain and next chain from there to the
 * screen under test. Each test then acts on views through tap, slide, tapRow, longPress or
 * swipeLeft and polls with await until the gateway's state, records or received commands show the
 * effect. tearDown stops the servers and finishes every activity that open() recorded.
 */
package cn.calvito.lskj.activity.device_control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.LAN.MainService;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.network.UdpClient;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.device_control.curtain.CurtainActivity;
import cn.calvito.lskj.activity.device_control.curtain.CurtainListActivity;
import cn.calvito.lskj.activity.device_control.other.BedroomLamp.MusicLampActivity;
import cn.calvito.lskj.activity.device_control.other.BedroomLamp.SetTimeActivity;
import cn.calvito.lskj.activity.device_control.ui.DeviceEditListActivity;
import cn.calvito.lskj.activity.device_control.ui.DeviceListActivity;
import cn.calvito.lskj.activity.device_control.ui.FanActivity;
import cn.calvito.lskj.activity.detils.gatewaymanage.GateWayManageActivity;
import cn.calvito.lskj.activity.home.HomeActivity;
import cn.calvito.lskj.activity.login.LoginActivity;
import cn.calvito.lskj.activity.intelligentswitch.IntelligentSwitch;
import cn.calvito.lskj.activity.security.SecurityListActivity;
import cn.calvito.lskj.config.ServerUrls;
import cn.calvito.sdk.MyAES.GatewayKeyStore;
import cn.calvito.theme.view.LeEditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import android.support.design.widget.TabLayout;

import com.deng.zndj.R;
import com.quanofen.config.ApiConfig;

import standin.CloudServer;
import standin.GatewayDevice;

import static cn.calvito.lskj.StartJobsTest.openDrawer;
import static cn.calvito.lskj.StartJobsTest.row;
import static cn.calvito.lskj.StartJobsTest.shown;
import static cn.calvito.lskj.StartJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device control jobs as Home opens them after a sign-in (light list and its per-type dialogs
 * and screens, edit list, curtain list, switch list on, off and timer), against the stand-in gateway the app
 * finds and connects to on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class DeviceControlJobsTest {
    /**
     * A 32-character hex device state whose first byte is 01; the tests treat a leading 02 as on,
     * so every device but the garden one starts off.
     */
    static final String OFF = "01000000000000000000000000000000";
    /**
     * The running SdkApplication; the tests read its lamp, curtain, switch and panel lists and
     * poll its shadow for started services and activities.
     */
    SdkApplication app;
    /**
     * MainService built by hand in setUp, because Robolectric runs no service on its own; awaitLan
     * feeds it each later start command.
     */
    ServiceController<MainService> service;
    CloudServer cloud;
    GatewayDevice gateway;
    /**
     * Every controller that open() built, including Home and the screens reached through next();
     * tearDown finishes and destroys them in this order.
     */
    final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Set by home() and read by tearDown and the backup test; it stays null in a test that never
     * signs in.
     */
    HomeActivity home;

    @Before
    public void setUp() throws Exception {
        app = SdkApplication.instance;
        // The cloud listens on the port of the cloud.url system property and signs with the same
        // appSecret the app uses.
        cloud = new CloudServer(URI.create(System.getProperty("cloud.url")).getPort(), ApiConfig.appSecret);
        cloud.start();
        Intent main = null;
        // Drains every service start queued so far and keeps only the first MainService intent, so
        // later awaitLan polls see only new starts.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (main == null && MainService.class.getName().equals(i.getComponent().getClassName())) {
                main = i;
            }
        }
        // create() runs onCreate only; the start commands arrive later through awaitLan.
        service = Robolectric.buildService(MainService.class, main).create();
        // Blocks until UdpClient has opened its channel, so the app can already listen before the
        // gateway starts answering.
        await(() -> UdpClient.getInstance().channel != null);
        // The account's gateway: its own key, and the default iv, which the app takes for a gateway of the account's cloud list.
        gateway = new GatewayDevice("A1B2C3D4E5F60718", "V1100A180701LMP", "Home", "AABBCCDDEEFF", 1, "k3y0f7h3g4t3w4y!".getBytes("US-ASCII"), cn.calvito.le_android_sdk.GatewaySdkJobsTest.standinIv());
        // Arguments are sn, type, state and name; the name's leading digit is the type digit that
        // the rename and curtain tests change, e.g. "1Desk" becomes "3Reading".
        gateway.addDevice("01", "05", OFF, "1Desk");
        gateway.addDevice("02", "07", OFF, "2Strip");
        gateway.addDevice("03", "B0", OFF, "0Curtain");
        gateway.addDevice("04", "12", OFF, "0Fan");
        gateway.addDevice("05", "0E", OFF, "0Bedroom");
        gateway.addDevice("06", "06", OFF, "1Ceiling");
        // Sn 09 of type B1 is the one row of the switch list; the timer and on/off tests address
        // it as "09-B1-...".
        gateway.addDevice("09", "B1", OFF, "3Hall");
        gateway.addDevice("07", "11", OFF, "0Porch");
        // Garden is the one device whose state differs from OFF, with 05 at characters 20-21, the
        // value the security mode test expects to keep.
        gateway.addDevice("08", "0C", "01000000000000000000050000000000", "0Garden");
        gateway.addDevice("0A", "0A", OFF, "0Shelf");
        // Each device with its own address (backups key the names by it).
        gateway.deviceRecords().forEach(r -> r[1] = r[1].substring(0, 6) + r[0]);
        // Started last, after all records are in place, on UDP and TCP ports read from system
        // properties.
        gateway.start(Integer.getInteger("gateway.udp.port"), Integer.getInteger("gateway.tcp.port"));
    }

    @After
    public void tearDown() {
        // Home exists only in tests that signed in; the others skip the LAN stop.
        if (home != null) {
            home.stopLanService(); // a finished Home stays a LAN listener
        }
        cloud.stop();
        if (gateway != null) {
            gateway.stop();
            // Runs only when a gateway was built, dropping the gateway key the sign-in stored so
            // the next test signs in fresh.
            GatewayKeyStore.getInstance(app).deleteAll(); // the key the sign-in fetched
        }
        if (service != null) {
            // Destroyed before the activities finish, so no start command reaches a dead service
            // while they shut down.
            service.destroy();
        }
        // Left as the user leaves them (several screens drop their LAN listeners in finish()), not
        // stopped first: the app ends its process when the last started activity is destroyed.
        for (ActivityController<?> c : started) {
            // finish() runs before pause and destroy so each screen's own finish() logic drops its
            // LAN listeners as a user's exit would.
            c.get().finish();
            c.pause().destroy();
        }
    }

    /**
     * Polls the condition on the test thread while draining the main looper, so callbacks from the
     * gateway's sockets get delivered between polls.
     */
    static void await(BooleanSupplier condition) throws Exception {
        // Each pass idles 10 ms of looper time and sleeps 20 ms of real time; 1000 passes give at
        // least 20 s before giving up.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) { // up to 20 s on a loaded machine
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // A final full idle runs anything posted by the last pass before the condition is checked
        // once more and asserted.
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.getAsBoolean());
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and clickable at once.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        // Recorded so tearDown finishes it; a screen built any other way would outlive the test.
        started.add(c);
        return c.get();
    }

    /** A tap on the bar at the given place: the bar moves, then the touch ends. */
    static void slide(SeekBar bar, int progress) {
        // shown(...) hands back the bar for the new progress; only onStopTrackingTouch follows,
        // the callback the app acts on.
        shown(bar).setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /** Home as the login opens it for the gateway's account, once it has found the gateway on the LAN and read its devices. */
    HomeActivity home() throws Exception {
        // The account and its password must match what the login fields receive below, and the
        // gateway is bound to it so the cloud list returns it.
        cloud.addAccount("13800138000", "secret1");
        cloud.bindGateway("13800138000", gateway);
        LoginActivity login = cn.calvito.lskj.StartJobsTest.loginFromStart();
        ((EditText) login.findViewById(R.id.login_phone_edit)).setText("13800138000");
        ((LeEditText) login.findViewById(R.id.login_pwd_edit)).setText("secret1");
        tap(login.findViewById(R.id.login_enter_btn));
        // Home is built from the intent the login started, not from a fresh intent, so it gets
        // whatever extras the login passes.
        home = next(HomeActivity.class);
        // Seven lamps, one curtain, one switch and one panel account for all ten records; Home is
        // returned only after every device has been read over the LAN.
        awaitLan(() -> app.lampDevices.size() == 7 && app.curtainDevices.size() == 1 && app.switchDevices.size() == 1 && app.panelDevices.size() == 1);
        return home;
    }

    /** Waits for the condition, handing the LAN service each start the app asks for (Robolectric runs no service by itself). */
    void awaitLan(BooleanSupplier condition) throws Exception {
        // Each pass first forwards any queued MainService start as a start command, then tests the
        // condition, so a LAN reconnect the app asks for mid-wait still happens.
        await(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                if (MainService.class.getName().equals(i.getComponent().getClassName())) {
                    service.withIntent(i).startCommand(0, 0);
                }
            }
            return condition.getAsBoolean();
        });
    }

    /** On Home's device page, once it shows, a tap on the row with that title; the screen the app starts. */
    <T extends Activity> T fromHome(int title, Class<T> screen) throws Exception {
        // Signs in first, so every fromHome call starts from a fresh Home.
        AdapterView<?> page = home().findViewById(R.id.fragment_devcies_lv);
        // A one-slot array because the lambda below cannot assign a local variable; -1 means no
        // matching row yet.
        int[] at = {-1};
        await(() -> {
            for (int i = 0; i < shown(page).getCount(); i++) {
                // Compares the row's shown name with the string resource; the scan does not stop,
                // so the last matching row is the one kept.
                at[0] = app.getString(title).contentEquals(((TextView) row(page, i).findViewById(R.id.item_devcies_name_txt)).getText()) ? i : at[0];
            }
            return at[0] >= 0;
        });
        // The row index doubles as the item id in the click.
        page.performItemClick(row(page, at[0]), at[0], at[0]);
        return next(screen);
    }

    /** The next such screen the app starts, built from the app's intent; other screens started before it are skipped. */
    <T extends Activity> T next(Class<T> screen) throws Exception {
        Intent[] found = new Intent[1];
        await(() -> {
            // Started activities are taken off the queue in order; any whose class differs, or
            // whose intent names no component, is dropped, and the loop stops at the first match,
            // leaving later ones queued.
            for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                found[0] = i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return found[0] != null;
        });
        // Built with open() from the app's own intent, so the screen sees the same extras the app
        // passed.
        return open(screen, found[0]);
    }

    /** The screen the light list opens for the device. */
    <T extends Activity> T fromTheLightList(String sn, Class<T> screen) throws Exception {
        // Every call signs in and opens the light list anew before picking the device row.
        ListView rows = fromHome(R.string.light_txt, DeviceListActivity.class).findViewById(R.id.lv_deveice_list);
        tapRow(rows, position(rows, sn));
        return next(screen);
    }

    /** The curtain screen that the curtain list's row opens. */
    CurtainActivity curtain() throws Exception {
        // Always row 0: the setup holds one curtain, sn 03.
        tapRow(fromHome(R.string.curtain_txt, CurtainListActivity.class).findViewById(R.id.lv_curtain_list), 0);
        return next(CurtainActivity.class);
    }

    /** A tap on the row at the position. */
    static void tapRow(ListView list, int position) {
        // Passes the adapter's own id for the row, unlike fromHome, so handlers that read the id
        // get the real one.
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    /** A finger held on the row at the position until the list takes it as a long press. */
    static void longPress(ListView list, int position) {
        View row = row(list, position);
        // x is the row's middle; y is its middle in list coordinates, offset by the row's top.
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the looper by twice the long-press timeout lets the list's pending long-press
        // check fire while the finger is still down.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() * 2L, TimeUnit.MILLISECONDS);
        list.dispatchTouchEvent(MotionEvent.obtain(0, ViewConfiguration.getLongPressTimeout() * 2L, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger drawn across the row at the position from its right edge to its left. */
    static void swipeLeft(ListView list, int position) {
        View row = row(list, position);
        float y = row.getTop() + row.getHeight() / 2f;
        // The touch starts 10 px inside the right edge, moves to the middle at 100 ms, and lifts
        // 10 px from the left edge at 200 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, row.getWidth() - 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, row.getWidth() / 2f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /**
     * Finds the row whose DeviceInfo has this sn, since the list's order follows the app's
     * sorting, not the order the devices were added.
     */
    static int position(ListView list, String sn) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (sn.equals(((DeviceInfo) list.getAdapter().getItem(i)).getSn())) {
                return i;
            }
        }
        // Fails the test at once rather than returning -1, which would make the later row lookup
        // fail with a less clear error.
        throw new AssertionError("no row for " + sn);
    }

    @Test
    public void theLightListOpensTheLampDialogThatSwitchesTheLampOn() throws Exception {
        DeviceListActivity activity = fromHome(R.string.light_txt, DeviceListActivity.class);
        ListView list = activity.findViewById(R.id.lv_deveice_list);
        // Sn 01 is the type 05 desk lamp; its tap opens the lamp dialog rather than a screen.
        tapRow(list, position(list, "01"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.cb_contorl_dialog_device_on_off));
        // The first state byte going from 01 to 02 shows the on command reached the gateway.
        await(() -> gateway.state("01").startsWith("02"));
    }

    @Test
    public void theAllLightsEntryOpensTheDialogThatSwitchesEveryLampOn() throws Exception {
        DeviceListActivity activity = fromHome(R.string.light_txt, DeviceListActivity.class);
        // The all-lights entry sits outside the list rows.
        tap(activity.findViewById(R.id.include_all_light_flayout));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.cb_contorl_dialog_device_on_off));
        // Every lamp the app lists must turn on, fan and bedroom lamp included, since they are in
        // lampDevices.
        await(() -> app.lampDevices.stream().allMatch(d -> gateway.state(d.getSn()).startsWith("02")));
    }

    @Test
    public void theRgbDialogsBreatheBoxSwitchesBreatheModeAndTheMusicBoxMusicMode() throws Exception {
        DeviceListActivity activity = fromHome(R.string.light_txt, DeviceListActivity.class);
        ListView list = activity.findViewById(R.id.lv_deveice_list);
        tapRow(list, position(list, "02"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The mode byte sits at characters 18-19 of the state. The strip is of type 07, whose dialog
        // shows the music box (a type 03 strip's hides it).
        tap(dialog.findViewById(R.id.cb_breathe_mode));
        await(() -> gateway.state("02").substring(18, 20).equals("01"));
        tap(dialog.findViewById(R.id.cb_musiu_mode));
        // Ticking the music box after breathe replaces the mode, so the byte goes from 01 to 02
        // rather than gaining both.
        await(() -> gateway.state("02").substring(18, 20).equals("02"));
        // A colour chip sends its colour (R.color.dialog_select_color1) at characters 12-17.
        tap(dialog.findViewById(R.id.rb_color_1));
        await(() -> gateway.state("02").substring(12, 18).equals("2ABA88"));
    }

    @Test
    public void theFourChannelRgbDialogsColourChipSwitchesTheLampToThatColour() throws Exception {
        DeviceListActivity activity = fromHome(R.string.light_txt, DeviceListActivity.class);
        ListView list = activity.findViewById(R.id.lv_deveice_list);
        // Sn 0A is the type 0A lamp, which opens the four-channel RGB dialog.
        tapRow(list, position(list, "0A"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rb_color_2));
        // On (02) with R.color.dialog_select_color2 at characters 12-17.
        await(() -> gateway.state("0A").startsWith("02") && gateway.state("0A").substring(12, 18).equals("AA296F"));
    }

    @Test
    public void thePirLampDialogSetsItsLightTimeAndMode() throws Exception {
        DeviceListActivity activity = fromHome(R.string.light_txt, DeviceListActivity.class);
        ListView list = activity.findViewById(R.id.lv_deveice_list);
        tapRow(list, position(list, "07"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Light time is progress + 1 minutes, at characters 16-17; the mode at 12-13.
        slide(dialog.findViewById(R.id.light_time_sb), 9);
        await(() -> gateway.state("07").substring(16, 18).equals("0A"));
        // The spinner opens its drop-down, the newest window; the second entry is picked.
        tap(dialog.findViewById(R.id.spinner));
        // The drop-down is a separate window, so it is found through WindowManagerGlobal, not in
        // the dialog's view tree.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        View dropDown = windows.get(windows.size() - 1);
        // Walks each first child down until the ListView that holds the entries.
        while (!(dropDown instanceof ListView)) {
            dropDown = ((ViewGroup) dropDown).getChildAt(0);
        }
        tapRow((ListView) dropDown, 1);
        // A spinner reports its selection at its next layout.
        shown(dialog.findViewById(R.id.spinner));
        await(() -> gateway.state("07").substring(12, 14).equals("01"));
    }

    @Test
    public void theSecurityListOpensTheSecurityLightsModeDialog() throws Exception {
        SecurityListActivity activity = fromHome(R.string.safe_txt, SecurityListActivity.class);
        ListView list = activity.findViewById(R.id.activity_security_lv);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Sn 08 is the garden device, whose state was set up with a nonzero value byte.
        tapRow(list, position(list, "08"));
        // The dialog_security_mode_1 button selects mode 2; 2 * 32 + 5 = 69, which is 0x45.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_security_mode_1));
        // The mode byte (characters 20-21) is mode * 32 + value: mode 2 with the reported value 5.
        await(() -> gateway.state("08").substring(20, 22).equals("45"));
    }

    @Test
    public void theLampDialogsSlidersSetBrightnessAndColourTemperature() throws Exception {
        DeviceListActivity activity = fromHome(R.string.light_txt, DeviceListActivity.class);
        ListView list = activity.findViewById(R.id.lv_deveice_list);
        tapRow(list, position(list, "06"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Brightness is progress + 5 (500 = 01F4, characters 2-5); colour temperature 6400 - progress
        // (4700 gives both channels 0x80, characters 6-9).
        slide(dialog.findViewById(R.id.light_child_lbar), 495);
        await(() -> gateway.state("06").substring(2, 6).equals("01F4"));
        // 6400 - 1700 = 4700.
        slide(dialog.findViewById(R.id.light_child_cbar), 1700);
        await(() -> gateway.state("06").substring(6, 10).equals("8080"));
    }

    @Test
    public void theLightListOpensTheFanScreenWhoseTabsSetTheSpeed() throws Exception {
        // Sn 04 is the type 12 fan, listed among the lamps, whose row starts FanActivity instead
        // of a dialog.
        FanActivity fan = fromTheLightList("04", FanActivity.class);
        // Tab 3 is the fourth and fastest speed tab.
        tap(((TabLayout) fan.findViewById(R.id.tab_fan_speed)).getTabAt(3).view);
        // High speed is 4 in the low bits of the sub byte, characters 10-11.
        await(() -> gateway.state("04").substring(10, 12).equals("04"));
    }

    @Test
    public void theFanScreensDelayedOffStartsTheCountdownOnTheGateway() throws Exception {
        FanActivity fan = fromTheLightList("04", FanActivity.class);
        tap(fan.findViewById(R.id.img_time_set));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Progress 90 is 90 minutes, which is 005A.
        shown((SeekBar) dialog.findViewById(R.id.sb_time)).setProgress(90);
        // Pressing ok sends both the state change and the separate /C003/ end-time command.
        tap(dialog.findViewById(R.id.ok));
        // The delay flag 0x10 in the sub byte (characters 10-11), 90 minutes (005A) in the colour
        // field, and the end time to the gateway as /C003/ (hour + 0x20).
        await(() -> gateway.state("04").substring(10, 18).equals("10005A00")
                && gateway.received.stream().anyMatch(c -> c.matches("/C003/04-12-[3-5]\\d[0-5]\\d0000")));
    }

    /** The timer dialog that a tap on the switch list's one row opens. */
    Dialog timerDialogOfTheSwitch() throws Exception {
        IntelligentSwitch activity = fromHome(R.string.intelligent_switch_title, IntelligentSwitch.class);
        ListView list = activity.findViewById(R.id.activity_intelligent_switch_lv);
        // The list fills after the screen opens, so the wait needs exactly one row, the switch at
        // sn 09.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        tapRow(list, 0);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theTimerDialogRefusesTheSameOnAndOffTime() throws Exception {
        Dialog dialog = timerDialogOfTheSwitch();
        // Both timers are on at 00:00: saving shows the hint and keeps the dialog open.
        tap(dialog.findViewById(R.id.dialog_ok_btn));
        // A second of looper time lets any dismissal posted after the save run before the dialog
        // is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(android.view.View.VISIBLE, dialog.findViewById(R.id.dialog_hint_txt).getVisibility());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void theSwitchListSwitchesTheSwitchOnAndOffAndSetsItsTimers() throws Exception {
        IntelligentSwitch activity = fromHome(R.string.intelligent_switch_title, IntelligentSwitch.class);
        ListView list = activity.findViewById(R.id.activity_intelligent_switch_lv);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Counts adapter change notices, one per reply the list handles, so each step waits for
        // its own refresh.
        int[] refreshes = {0};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshes[0]++;
            }
        });
        // The icon switches it on, then off; each reply refreshes the list, which keeps only the switch.
        tap(row(list, 0).findViewById(R.id.itme_devcies_icon_llayout));
        await(() -> refreshes[0] == 1);
        // The gateway keeps the command text exactly as sent, X characters included, so this
        // comparison is literal.
        assertTrue(gateway.received.contains("09-B1-0200000000FFXXXXXXXXXXXXXXXXXXXX"));
        // The refresh must not add other devices to the list; the count stays at one.
        assertEquals(1, list.getAdapter().getCount());
        tap(row(list, 0).findViewById(R.id.itme_devcies_icon_llayout));
        await(() -> refreshes[0] == 2);
        assertTrue(gateway.received.contains("09-B1-010000000000XXXXXXXXXXXXXXXXXXXX"));
        assertEquals(1, list.getAdapter().getCount());
        tapRow(list, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Opening the on-timer section shows the time picker that shown() returns.
        tap(dialog.findViewById(R.id.dialog_open_llayout));
        TimePicker picker = shown(dialog.findViewById(R.id.dialog_time_pricker));
        picker.setHour(7);
        picker.setMinute(30);
        // Both timers come on at 00:00 (the gateway's "0000"): the off timer is switched off.
        tap(dialog.findViewById(R.id.cb_dialog_cloes));
        tap(dialog.findViewById(R.id.dialog_ok_btn));
        // On at 07:30; a timer that is off goes with its hour + 32.
        await(() -> gateway.received.contains("09-B1-073000FF") && gateway.received.contains("09-B1-320000FF"));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void theTimerDialogSavesASwitchWithNoOffTimeSet() throws Exception {
        // Record field 6 is the switch's off time; empty means no off time was ever set.
        gateway.deviceRecords().stream().filter(r -> r[0].equals("09")).forEach(r -> r[6] = "");
        Dialog dialog = timerDialogOfTheSwitch();
        // The off time shows as not set and its box is off: nothing is sent for it, and the dialog closes.
        tap(dialog.findViewById(R.id.dialog_ok_btn));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Unlike the same-time case, saving succeeds and the dialog closes.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aLongPressRenamesTheDeviceOnTheGateway() throws Exception {
        DeviceListActivity activity = fromHome(R.string.light_txt, DeviceListActivity.class);
        ListView list = activity.findViewById(R.id.lv_deveice_list);
        longPress(list, position(list, "01"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // shown() returns the name field once the dialog is laid out.
        shown((EditText) dialog.findViewById(R.id.et_deveice_name)).setText("Reading");
        // The type 3 icon sets the name's leading digit, so "Reading" is stored as "3Reading".
        tap(dialog.findViewById(R.id.iv_type_3));
        tap(dialog.findViewById(R.id.btn_ok));
        // Record field 7 holds the name the gateway stores for the device.
        await(() -> gateway.deviceRecords().stream().anyMatch(r -> r[0].equals("01") && r[7].equals("3Reading")));
        // The app's own lamp list is updated too; indexOf finds the lamp only if DeviceInfo
        // equality matches the sn-only probe, or get(-1) throws.
        assertEquals("3Reading", app.lampDevices.get(app.lampDevices.indexOf(sn("01"))).getName());
    }

    @Test
    public void theRenameDialogRefusesANameTheGatewayCannotCarry() throws Exception {
        DeviceListActivity activity = fromHome(R.string.light_txt, DeviceListActivity.class);
        ListView list = activity.findViewById(R.id.lv_deveice_list);
        longPress(list, position(list, "01"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A '-' would split the gateway's sn-type-name record; more than 15 bytes do not fit.
        for (String name : new String[]{"Desk-2", "ABCDEFGHIJKLMNOP"}) {
            shown((EditText) dialog.findViewById(R.id.et_deveice_name)).setText(name);
            tap(dialog.findViewById(R.id.btn_ok));
            // Each refused name shows the error line and leaves the dialog open for the next try.
            assertEquals(android.view.View.VISIBLE, dialog.findViewById(R.id.tv_error).getVisibility());
            assertTrue(dialog.isShowing());
        }
        // After both refusals the stored name is unchanged, so nothing was sent.
        assertEquals("1Desk", app.lampDevices.get(app.lampDevices.indexOf(sn("01"))).getName());
    }

    @Test
    public void theGatewayManagersBackupDialogSavesTheNamesAndRestoresThem() throws Exception {
        // Backups live in the signed-in account's cloud storage (the start points the app at it).
        ServerUrls.serverBaseUrl = System.getProperty("cloud.url");
        openDrawer(home());
        tap(home.findViewById(R.id.left_btn_gateway_llayout));
        GateWayManageActivity manage = next(GateWayManageActivity.class);
        ListView gateways = manage.findViewById(R.id.gateway_manage_lv);
        // The tv_other button of the first gateway row opens its backup dialog.
        tap(row(gateways, 0).findViewById(R.id.tv_other));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView backups = dialog.findViewById(R.id.lv_gateway_backup);
        tap(dialog.findViewById(R.id.btn_gateway_backup));
        // The backup is done once the dialog's list shows one saved backup.
        await(() -> backups.getAdapter() != null && backups.getAdapter().getCount() == 1);
        // The lamp is renamed after the backup; restoring puts the saved name back.
        DeviceInfo desk = app.lampDevices.get(app.lampDevices.indexOf(sn("01")));
        desk.setName("1Other");
        // The rename goes straight through LanCommandSender, not through a dialog, so only the
        // gateway record changes before the restore.
        LanCommandSender.getInstance().sendNameCommand(desk);
        await(() -> gateway.deviceRecords().stream().anyMatch(r -> r[0].equals("01") && r[7].equals("1Other")));
        tap(row(backups, 0).findViewById(R.id.iv_gateway_backup));
        // Restoring asks for confirmation in a MaterialDialog; its positive button starts the
        // restore.
        tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        await(() -> gateway.deviceRecords().stream().anyMatch(r -> r[0].equals("01") && r[7].equals("1Desk")));
    }

    @Test
    public void theEditListDeletesTheCheckedDevicesAndTheyLeaveTheList() throws Exception {
        DeviceListActivity list = fromHome(R.string.light_txt, DeviceListActivity.class);
        ListView shown = list.findViewById(R.id.lv_deveice_list);
        // Taken before editing, so the final check compares against the list as it was shown.
        int before = shown.getAdapter().getCount();
        tap(list.findViewById(R.id.ll_deveice_edit));
        DeviceEditListActivity activity = next(DeviceEditListActivity.class);
        ListView rows = activity.findViewById(R.id.lv_deveice_edit_list);
        // Tapping each row's layout checks it for deletion; sn 02 and 06 are the strip and the
        // ceiling lamp.
        tap(row(rows, position(rows, "02")).findViewById(R.id.llayout_item_deveice_list));
        tap(row(rows, position(rows, "06")).findViewById(R.id.llayout_item_deveice_list));
        tap(activity.findViewById(R.id.ll_deveice_edit_delete));
        // The confirmation dialog's ok sends the delete.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        // The gateway gets both in one command ("sn,sn-FF-1") and answers the delete; the list drops both.
        await(() -> gateway.deviceRecords().stream().noneMatch(r -> r[0].equals("02") || r[0].equals("06"))
                && shown.getAdapter().getCount() == before - 2);
    }

    @Test
    public void theCurtainListsSwipeMenuRenamesTheCurtain() throws Exception {
        CurtainListActivity list = fromHome(R.string.curtain_txt, CurtainListActivity.class);
        ListView rows = list.findViewById(R.id.lv_curtain_list);
        // The row's swipe menu: its first button renames.
        swipeLeft(rows, 0);
        // After the swipe, child 1 of the row holds the menu buttons and its child 0 is the rename
        // button.
        tap(((ViewGroup) ((ViewGroup) row(rows, 0)).getChildAt(1)).getChildAt(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        shown((EditText) dialog.findViewById(R.id.dialog_edit_name_edit)).setText("Blinds");
        tap(dialog.findViewById(R.id.dialog_edit_btn_ok));
        // The curtain's type digit 0 is kept in front of the new name.
        await(() -> gateway.deviceRecords().stream().anyMatch(r -> r[0].equals("03") && r[7].equals("0Blinds")));
    }

    @Test
    public void theCurtainScreenStoresTheCurtainTypeInItsName() throws Exception {
        CurtainActivity activity = curtain();
        tap(activity.findViewById(R.id.iv_curtain_rename));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The left type is 1, so the stored name becomes "1Curtain".
        tap(dialog.findViewById(R.id.rbtn_curtain_left));
        tap(dialog.findViewById(R.id.btn_curtain_type_ok));
        // Type 1 (left) is the name's first digit.
        await(() -> gateway.deviceRecords().stream().anyMatch(r -> r[0].equals("03") && r[7].equals("1Curtain")));
    }

    @Test
    public void theCurtainScreensRenameKeepsTheCurtainType() throws Exception {
        // Record field 7 is preset before sign-in so the app reads the curtain as type 1.
        gateway.deviceRecords().stream().filter(r -> r[0].equals("03")).forEach(r -> r[7] = "1Curtain");
        CurtainActivity activity = curtain();
        // Tapping the screen's title opens the plain rename dialog.
        tap(activity.findViewById(R.id.tv_heard_title));
        Dialog dialog = ShadowDialog.getLatestDialog();
        shown((EditText) dialog.findViewById(R.id.dialog_edit_name_edit)).setText("Blinds");
        tap(dialog.findViewById(R.id.dialog_edit_btn_ok));
        // The left curtain (type 1) stays left.
        await(() -> gateway.deviceRecords().stream().anyMatch(r -> r[0].equals("03") && r[7].equals("1Blinds")));
    }

    @Test
    public void theCurtainScreenOpensTheCurtainFully() throws Exception {
        CurtainActivity activity = curtain();
        tap(activity.findViewById(R.id.btn_curtain_open_all));
        // Status 02 and brightness 1000 (03E8) at characters 2-5.
        await(() -> gateway.state("03").startsWith("0203E8"));
    }

    @Test
    public void theBedroomLampSetsItsWakeTimeOnChosenWeekDays() throws Exception {
        MusicLampActivity lamp = fromTheLightList("05", MusicLampActivity.class);
        tap(lamp.findViewById(R.id.get_up_time_select_rl));
        // The time screen's intent is taken from the lamp's own shadow and built by hand, since
        // Robolectric starts no activity on its own.
        Intent timeIntent = shadowOf(lamp).getNextStartedActivity();
        SetTimeActivity times = open(SetTimeActivity.class, timeIntent);
        TimePicker picker = shown(times.findViewById(R.id.set_time_tp));
        picker.setHour(7);
        picker.setMinute(30);
        // The last row is "custom": its dialog toggles days (Monday 2, Wednesday 8), its box repeats.
        ListView weeks = times.findViewById(R.id.set_time_lv);
        // Row 3, the last row, is the custom repeat.
        tapRow(weeks, 3);
        Dialog days = ShadowDialog.getLatestDialog();
        ListView dayList = days.findViewById(R.id.dialog_area_listView);
        tapRow(dayList, 1);
        tapRow(dayList, 3);
        tap(days.findViewById(R.id.dialog_ok_txt));
        // Ticking the custom row's repeat box adds the weekly flag 0x80.
        tap(row(weeks, 3).findViewById(R.id.item_dialog_area_is_repeat_cb));
        tap(times.findViewById(R.id.set_time_ok_txt));
        // Confirming finishes the time screen, which is what sets the result read below.
        assertTrue(times.isFinishing());
        // Hands the time screen's result back to the lamp screen, which then sends the wake time
        // to the gateway.
        shadowOf(lamp).receiveResult(timeIntent, shadowOf(times).getResultCode(), shadowOf(times).getResultIntent());
        // 07:30, weekly (0x80) on Monday and Wednesday: week flag 8A.
        await(() -> gateway.deviceRecords().stream().anyMatch(r -> r[0].equals("05") && r[5].equals("0730") && r[8].equals("8A00")));
    }

    @Test
    public void theBedroomLampKeepsItsWeeklyRepeatWhenOnlyTheTimeChanges() throws Exception {
        // Weekly (0x80) on Monday and Wednesday.
        gateway.deviceRecords().stream().filter(r -> r[0].equals("05")).forEach(r -> r[8] = "8A00");
        MusicLampActivity lamp = fromTheLightList("05", MusicLampActivity.class);
        tap(lamp.findViewById(R.id.get_up_time_select_rl));
        Intent timeIntent = shadowOf(lamp).getNextStartedActivity();
        SetTimeActivity times = open(SetTimeActivity.class, timeIntent);
        TimePicker picker = shown(times.findViewById(R.id.set_time_tp));
        picker.setHour(7);
        picker.setMinute(30);
        // No week row is touched, so the result carries only the new time.
        tap(times.findViewById(R.id.set_time_ok_txt));
        shadowOf(lamp).receiveResult(timeIntent, shadowOf(times).getResultCode(), shadowOf(times).getResultIntent());
        // The week flag must come back unchanged as 8A00 next to the new time.
        await(() -> gateway.deviceRecords().stream().anyMatch(r -> r[0].equals("05") && r[5].equals("0730") && r[8].equals("8A00")));
    }

    @Test
    public void theBedroomLampPlaysTheChosenWakeMusic() throws Exception {
        MusicLampActivity lamp = fromTheLightList("05", MusicLampActivity.class);
        tap(lamp.findViewById(R.id.get_up_music_slect_ll));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Row 3 of the music list is wake music number 03.
        tapRow(dialog.findViewById(R.id.dialog_area_listView), 3);
        tap(dialog.findViewById(R.id.dialog_ok_txt));
        // The wake music number sits at characters 22-23.
        await(() -> gateway.state("05").substring(22, 24).equals("03"));
        // OK closes the dialog after sending.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theBedroomLampPlaysTheChosenWakeMusicBesideASleepStory() throws Exception {
        // The sleep slot (characters 24-25) holds story 05, from the other category.
        gateway.deviceRecords().stream().filter(r -> r[0].equals("05")).forEach(r -> r[4] = OFF.substring(0, 24) + "05" + OFF.substring(26));
        MusicLampActivity lamp = fromTheLightList("05", MusicLampActivity.class);
        tap(lamp.findViewById(R.id.get_up_music_slect_ll));
        Dialog dialog = ShadowDialog.getLatestDialog();
        tapRow(dialog.findViewById(R.id.dialog_area_listView), 3);
        tap(dialog.findViewById(R.id.dialog_ok_txt));
        // The row and OK each send the pick; after both, the wake music is 03.
        await(() -> gateway.received.stream().filter(c -> c.startsWith("05-0E-X")).count() == 2);
        // The wake music is 03 after both sends.
        assertEquals("03", gateway.state("05").substring(22, 24));
    }

    /**
     * A bare DeviceInfo carrying only the sn, used as the key for indexOf in the app's lamp list.
     */
    static DeviceInfo sn(String sn) {
        DeviceInfo probe = new DeviceInfo();
        probe.setSn(sn);
        return probe;
    }
}

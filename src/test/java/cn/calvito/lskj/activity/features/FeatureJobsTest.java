/*
 * Drives the app's feature screens under Robolectric against a gateway device serving local UDP
 * and TCP ports and an HTTP cloud server, then checks the commands the gateway recorded, the state
 * it now holds or what the cloud stored. setUp starts the cloud, creates MainService from the
 * intent the app started, brings up a gateway with lamps, sensors, an appliance, switches and two
 * scenes, searches for it and waits until the app's device lists are filled. Screens are opened
 * from the intents the app itself starts (started, next), and tearDown finishes each one opened
 * through open before destroying the service and stopping cloud and gateway. The gateway's
 * received list is read under the gateway's lock, because its session thread appends to it. Tests
 * that swap in a gateway bound to a cloud account clear the gateway key store in a finally block.
 */
package cn.calvito.lskj.activity.features;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.LAN.LanServiceManager;
import cn.calvito.le_android_sdk.LAN.MainService;
import cn.calvito.le_android_sdk.NET.UserApi;
import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.protocol.JsonParser;
import cn.calvito.sdk.MyAES.DeviceCrypto;
import cn.calvito.sdk.MyAES.GatewayKeyStore;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.gateway.GatewayApi;
import cn.calvito.le_android_sdk.network.UdpClient;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.add.device.AddDeviceActivity;
import cn.calvito.lskj.activity.add.device.AddLeDevicesActivity;
import cn.calvito.lskj.activity.add.device.detail.TestActivity;
import cn.calvito.lskj.activity.add.gateway.AddGatewayFailedActivity;
import cn.calvito.lskj.activity.add.gateway.AddGatewayStepOneActivity;
import cn.calvito.lskj.activity.add.gateway.AddGatewaySuccessActivity;
import cn.calvito.lskj.activity.add.gateway.SmartLinkConfigGWActivity;
import cn.calvito.lskj.activity.add.switch_on.ui.key_86.SwitchwKey86Activity;
import cn.calvito.lskj.activity.add.switch_on.ui.nopower.AddSwitchActivity;
import cn.calvito.lskj.activity.add.switch_on.ui.nopower.SwitchListActivity;
import cn.calvito.lskj.activity.add.switch_on.ui.nopower.SwitchThreeTypeActivity;
import cn.calvito.lskj.activity.add.switch_on.ui.nopower.SwitchwOneTypeActivity;
import cn.calvito.lskj.activity.add.switch_on.ui.nopower.SwitchwTwoTypeActivity;
import cn.calvito.lskj.activity.add.switch_on.ui.nopower.SwitchwTwo_AC_TypeActivity;
import cn.calvito.lskj.activity.appliance.ApplianceListActivity;
import cn.calvito.lskj.activity.appliance.item.yuba.YuBaActivity;
import cn.calvito.lskj.activity.detils.area.AreaDetilsActivity;
import cn.calvito.lskj.activity.detils.area.AreaEditActivity;
import cn.calvito.lskj.activity.detils.selectarea.SelectAreaActivity;
import cn.calvito.lskj.activity.detils.share.SharePreActivity;
import cn.calvito.lskj.activity.detils.share.XiaobiaoQrActivity;
import cn.calvito.lskj.activity.home.HomeActivity;
import cn.calvito.lskj.activity.intelligentswitch.IntelligentSwitch;
import cn.calvito.lskj.activity.intelligentswitch.ToughSwitchActivity;
import cn.calvito.lskj.activity.login.LoginActivity;
import cn.calvito.lskj.activity.detils.area.AddAreaActivity;
import cn.calvito.lskj.activity.detils.feedback.FeedBackActivity;
import cn.calvito.lskj.activity.detils.gatewaymanage.GateWayManageActivity;
import cn.calvito.lskj.activity.detils.premanage.PreManageActivity;
import cn.calvito.lskj.activity.detils.scene.AddSceneActivity;
import cn.calvito.lskj.activity.detils.scene.RecomSceneActivity;
import cn.calvito.lskj.activity.detils.scene.select.SelectDevicesActvity;
import cn.calvito.lskj.activity.detils.selectlight.SelectLightsActivity;
import cn.calvito.lskj.activity.detils.scene.select.SetSceneStatusActivity;
import cn.calvito.lskj.activity.detils.settime.SetTimeActivity;
import cn.calvito.lskj.activity.security.SecurityDialogActivity;
import cn.calvito.lskj.activity.security.SecurityListActivity;
import cn.calvito.lskj.activity.security.doorcontact.DoorContactActivity;
import cn.calvito.lskj.activity.security.infrared.InfraredActivity;
import cn.calvito.lskj.activity.upgrade.ui.UpdateGatewayActivity;
import cn.calvito.lskj.config.ServerUrls;
import cn.calvito.lskj.base.SceneRecomBean;
import cn.calvito.lskj.activity.sensor.SensorListActivity;
import cn.calvito.lskj.activity.sensor.detail.SensorDetailActivity;
import cn.calvito.theme.view.LeEditText;

import com.deng.zndj.R;
import com.quanofen.net.Md5Util;
import com.calvito.lskj_base.IdRes2;
import com.quanofen.config.ApiConfig;

import standin.CloudServer;
import standin.GatewayDevice;

import static cn.calvito.lskj.StartJobsTest.shown;
import static cn.calvito.lskj.StartJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app-feature jobs (areas, scenes, timers, gateway management, feedback, adding devices, bath
 * heater, security, sensors) on the screens Home opens, against the stand-in gateway the app finds
 * and connects to on this machine and the stand-in cloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class FeatureJobsTest {
    /**
     * Status string given to the set-up lamps and to the lamp of a bound gateway: 32 hex digits,
     * passed to addDevice as it stands.
     */
    static final String OFF = "01000000000000000000000000000000";
    /**
     * The SDK application Robolectric built for MyApplication; tests read its device lists, scene
     * cache, local gateways and current gateway, and set its token and account through it.
     */
    SdkApplication app;
    /**
     * Created once in setUp and never started by Robolectric on its own: reconnect and
     * boundGateway hand it each newly started service intent through startCommand.
     */
    ServiceController<MainService> service;
    CloudServer cloud;
    /**
     * Replaced by boundGateway in the tests that need a gateway bound to an account, so helpers
     * read this field rather than a copy of it.
     */
    GatewayDevice gateway;
    /** Screens a test opens, closed after it so that their listeners leave the SDK. */
    final List<ActivityController<?>> screens = new ArrayList<>();

    <T extends Activity> T open(Class<T> type, Intent intent) {
        // An intent taken from the app must target the very class being built, so a test that
        // caught the wrong started screen fails here instead of running an activity on a foreign
        // intent; a null intent is allowed for screens opened directly.
        assertTrue(intent == null || type.getName().equals(intent.getComponent().getClassName()));
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out before the test taps them; the controller is kept so tearDown can close it.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        // Only screens opened here are closed by tearDown; tests that build a controller
        // themselves destroy it on their own.
        screens.add(screen);
        return screen.get();
    }

    /**
     * Counts the "/C150/1" commands the gateway got; reconnect treats a rise in this count as the
     * app having asked for its lists again.
     */
    int listRequests() {
        // The gateway's session thread appends to received under this lock, so the count is taken
        // under it as well.
        synchronized (gateway) {
            return java.util.Collections.frequency(gateway.received, "/C150/1");
        }
    }

    /**
     * The app connects to the gateway again (as after the heartbeat) and reads its lists anew; a
     * heartbeat that meets a link still closing is sent again, as the app's next one would be.
     */
    void reconnect() throws Exception {
        // Baseline taken before the heartbeat, so any request after it shows up as a higher count.
        int asked = listRequests();
        // At most five heartbeats; the loop stops as soon as one more list request has arrived, so
        // a reply that landed on a closing link gets another chance.
        for (int tries = 0; tries < 5 && listRequests() == asked; tries++) {
            // Heartbeat to the first local gateway; setUp and the tests that call this work on a
            // single gateway, so index 0 is the one they set up.
            LanServiceManager.getInstance(app).sendHeartbeat(app.getLocalGateways().get(0));
            // Robolectric only records started services, so each queued intent is delivered to the
            // existing service by hand until the queue is empty.
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                service.withIntent(i).startCommand(0, 0);
            }
            // Each heartbeat waits up to 100 rounds of 10 ms looper time plus 20 ms sleep, at
            // least 2 s of wall time, before the next try.
            for (int i = 0; i < 100 && listRequests() == asked; i++) {
                ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        // The application instance the Robolectric runner created for this test method.
        app = SdkApplication.instance;
        cn.calvito.lskj.StartJobsTest.emptyGatewayCache();
        cn.calvito.lskj.utils.PopupHelper.addPopup = null; // a popup of an earlier test's Home
        // The cloud listens on the port of the "cloud.url" system property, so requests the app
        // sends to that URL reach it; it is given ApiConfig.appSecret.
        cloud = new CloudServer(URI.create(System.getProperty("cloud.url")).getPort(), ApiConfig.appSecret);
        cloud.start();
        // The first started-service intent for MainService is kept; the loop also drains every
        // other queued intent, so that later reads of the queue see only intents started after
        // this point.
        Intent main = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (main == null && MainService.class.getName().equals(i.getComponent().getClassName())) {
                main = i;
            }
        }
        // create() only: MainService gets no startCommand here; that comes from the intents
        // reconnect delivers.
        service = Robolectric.buildService(MainService.class, main).create();
        // The gateway is started only once the UDP client has a channel, so its answers to the
        // search have somewhere to arrive.
        await(() -> UdpClient.getInstance().channel != null);
        // A gateway given no key and no iv (the two nulls), unlike the one boundGateway builds for
        // an account.
        gateway = new GatewayDevice("A1B2C3D4E5F60718", "V1100A180701LMP", "Home", "AABBCCDDEEFF", 1, null, null);
        // Each device is sn, type, status and name; the tests below look devices up by these sns,
        // and the area and scene ids 21 and 03 appear again in the commands they expect.
        gateway.addDevice("01", "05", OFF, "1Desk");
        gateway.addDevice("02", "03", OFF, "1Strip");
        gateway.addDevice("04", "C0", "01000000000000000000000000000000", "0Door");
        gateway.addDevice("05", "C2", "01000000000000000000000000000000", "0Climate");
        gateway.addDevice("06", "B5", "01010000000000000000000000000000", "0Heater");
        gateway.addDevice("08", "B4", "01030000000000000000000000000000", "0Panel");
        gateway.addDevice("07", "C1", "03" + "02FF02FF02FF02FF02FF02FF" + "000000", "0Wall");
        // Scene "21" holds lights 01 and 02 ("0102"), which is why the area tests expect
        // "21-01,02-..." and "21-0-1"; scene "03" holds lamp 01 and is the one the scene popup
        // tests edit and delete.
        gateway.addScene("21", "0102", "Living");
        gateway.addScene("03", "01", "Reading");
        // Ports come from the gateway.udp.port and gateway.tcp.port system properties, the same
        // ones boundGateway binds again.
        gateway.start(Integer.getInteger("gateway.udp.port"), Integer.getInteger("gateway.tcp.port"));
        // The callback is empty; the result is read from app.getLocalGateways() instead.
        GatewayApi.getInstance().search((bound, unboundTcp, unboundUdp) -> { }, true);
        await(() -> !app.getLocalGateways().isEmpty());
        // Finding the gateway is not enough: the device lists come from a fresh connection, which
        // reconnect triggers and waits for.
        reconnect();
        // The scenes come last: an answer of the gateway still on its way would be acknowledged on the next connection while it opens, and close it.
        await(() -> app.lampDevices.size() == 2 && app.sensorDevices.size() == 1 && app.c2Devices.size() == 1 && app.c1Devices.size() == 1
                && app.scenes.size() == 1 && app.sceneCache.size() == 1);
    }

    @After
    public void tearDown() {
        // Some tests pause frames for endless progress views; unpausing here keeps the next test's
        // screens drawing.
        ShadowChoreographer.setPaused(false);
        // Covers only screens opened through open, in the order they were opened.
        for (ActivityController<?> screen : screens) {
            // A screen the test already finished or destroyed may throw; the error is swallowed so
            // every remaining screen still gets closed.
            try {
                // Closed as the user leaves a screen (its finish() drops its LAN listener), then destroyed.
                if (screen.get() instanceof HomeActivity) {
                    ((HomeActivity) screen.get()).stopLanService(); // a finished Home stays a LAN listener
                }
                // finish() runs before destroy so the screen leaves by the same path as when the
                // user leaves it.
                screen.get().finish();
                screen.destroy();
            } catch (RuntimeException alreadyGone) {
            }
        }
        // The service drops its gateway link first: a link the gateway cuts reports a loss that outlives the test.
        service.destroy();
        // Cloud and gateway stop only after the service has dropped its link to the gateway.
        cloud.stop();
        gateway.stop();
    }

    /**
     * Polls the condition on the test thread: each of up to 1000 rounds runs 10 ms of main-looper
     * time, so posted UI work runs, then sleeps 20 ms so network threads can progress.
     */
    static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) { // up to 20 s on a loaded machine
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // A last idle runs tasks already due before the final check; a condition still false fails
        // with "timed out".
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits for the gateway and says what it got when it times out. */
    void awaitGateway(BooleanSupplier condition) throws Exception {
        // Same wait as await; only the failure message differs.
        try {
            await(condition);
        } catch (AssertionError e) {
            // The plain "timed out" is replaced by every command the gateway got and its device
            // records, each record's fields joined by '-', so a failed wait shows what the gateway
            // saw.
            throw new AssertionError("gateway got " + gateway.received + " devices " + gateway.deviceRecords().stream().map(r -> String.join("-", r)).collect(java.util.stream.Collectors.toList()));
        }
    }

    /** Home as the start opens it, on the gateway this test connected. */
    HomeActivity home() {
        // A null intent lets Robolectric build Home's default launch intent, as the app's start
        // would.
        return open(HomeActivity.class, null);
    }

    /** The next screen the app starts, waited for; other screens started meanwhile are skipped. */
    Intent started(Class<? extends Activity> screen) throws Exception {
        // One-element array because the lambda cannot assign a local; it keeps the match across
        // polling rounds.
        Intent[] found = new Intent[1];
        await(() -> {
            // Started activities are consumed as they are read, so screens of other classes
            // skipped here are gone for any later call; the loop stops reading once a match is
            // found.
            for (Intent next; found[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                // Intents with no component, such as implicit ones, are passed over.
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    <T extends Activity> T next(Class<T> screen) throws Exception {
        // The screen the app itself started, opened on that very intent so its extras are the
        // app's.
        return open(screen, started(screen));
    }

    /** The list's row at that position as it shows on the laid-out screen. */
    static android.view.View row(android.widget.AdapterView<?> list, int position) {
        // An AdapterView's children are only its visible rows, so the adapter position is shifted
        // by the first visible position; e.g. position 5 with row 3 first visible is child 2.
        return shown(shown(list).getChildAt(position - list.getFirstVisiblePosition()));
    }

    /** Taps the list's row at that position, as a user does. */
    static void tapItem(android.widget.AdapterView<?> list, int position) {
        // performItemClick calls the list's item click listener with the row view, position and
        // id, the same arguments a real tap hands it.
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    /** Taps the row of a list that shows the text in the view with that id. */
    static void tapRow(android.widget.AdapterView<?> list, int label, String text) {
        // Only the rows currently laid out are searched; contentEquals compares the label with any
        // CharSequence the TextView holds.
        for (int i = 0; i < shown(list).getChildCount(); i++) {
            if (text.contentEquals(((TextView) list.getChildAt(i).findViewById(label)).getText())) {
                // The child index is turned back into an adapter position before tapping.
                tapItem(list, list.getFirstVisiblePosition() + i);
                return;
            }
        }
        // No visible row shows the text: the test fails here rather than tapping nothing.
        throw new AssertionError("no row " + text);
    }

    /** Swipes the gateway row at that position left, as a user does, to reveal its buttons. */
    static android.view.View swipeOpen(ListView gateways, int position) {
        // The swipe layout inside the row receives the touch events, not the row itself.
        android.view.View swipe = row(gateways, position).findViewById(R.id.swml_gateway);
        // All three events share one time stamp, as a quick flick.
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP}) {
            // Down at x = 1000, then move and up at x = 100: a 900-pixel drag to the left at y =
            // 50.
            float x = action == android.view.MotionEvent.ACTION_DOWN ? 1000 : 100;
            // MotionEvent.obtain takes down time, event time, action, x, y and meta state.
            swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, x, 50, 0));
        }
        return swipe;
    }

    /** Taps the row of Home's device page with that title. */
    static void tapDeviceRow(HomeActivity home, int title) {
        // Matches the row by the string resource's text in the device name label of Home's device
        // list.
        tapRow(home.findViewById(R.id.fragment_devcies_lv), R.id.item_devcies_name_txt, home.getString(title));
    }

    /** The screen that the row of Home's device page with that title opens. */
    <T extends Activity> T fromDeviceRow(int title, Class<T> screen) throws Exception {
        // Each call opens a new Home, kept with the other screens until tearDown.
        tapDeviceRow(home(), title);
        return next(screen);
    }

    /** The gateway list that Home's drawer opens. */
    ListView gatewayList(HomeActivity home) throws Exception {
        // The drawer must be open before its gateway entry can be tapped.
        cn.calvito.lskj.StartJobsTest.openDrawer(home);
        tap(home.findViewById(R.id.left_btn_gateway_llayout));
        // The list is read through the screen's delegate, where the gateway rows live.
        return next(GateWayManageActivity.class).delegate.listView;
    }

    boolean received(String part) {
        // The gateway's session thread adds to it under this lock.
        synchronized (gateway) { // the gateway's session thread adds to it under this lock
            // Matches any part of a command, so a text like "-Kitchen" is found wherever it sits.
            return gateway.received.stream().anyMatch(c -> c.contains(part));
        }
    }

    @Test
    public void addAreaSendsTheChosenLightsUnderTheNewName() throws Exception {
        // fromPlusMenu taps the add-area entry of Home's "+" menu and yields the intent the app
        // started for it.
        AddAreaActivity activity = open(AddAreaActivity.class, cn.calvito.lskj.StartJobsTest.fromPlusMenu(home(), R.id.pop_add_area_txt));
        ((EditText) activity.findViewById(R.id.activity_add_area_name_edit)).setText("Kitchen");
        // Selects every light listed, so the command carries at least one light.
        tap(activity.findViewById(R.id.all_select_txt));
        tap(activity.findViewById(R.id.add_area_btn));
        await(() -> received("-Kitchen"));
        String area = gateway.received.stream().filter(c -> c.endsWith("-Kitchen")).findFirst().get();
        // Area id, one or more comma-separated light sns, then the name; e.g. "21-01,02-Kitchen"
        // matches, while a command with no lights does not.
        assertTrue(area, area.matches("[0-9A-F]{2}-[0-9A-F]{2}(,[0-9A-F]{2})*-Kitchen"));
        // The screen closes once it has sent the area.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addSceneSendsNameLightsAndBothTimes() throws Exception {
        // The cell after the scenes adds one.
        tapItem(scenePage().findViewById(R.id.header_scene_gv), app.sceneCache.size());
        // Opened from the intent the tapped cell started.
        AddSceneActivity activity = next(AddSceneActivity.class);
        tap(activity.findViewById(R.id.add_scene_lights_txt));
        // The picker is not opened: its result, code 101 with lights "0102" and the name "Desk",
        // is handed straight back to the editor.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(pick, 101, new Intent().putExtra("NewLightNum", "0102").putExtra("SelectLightName", "Desk"));
        tap(activity.findViewById(R.id.add_scene_time_open_sti));
        Intent open = shadowOf(activity).getNextStartedActivity();
        // The open time comes from the time picker screen, checked by its class name.
        assertEquals(SetTimeActivity.class.getName(), open.getComponent().getClassName());
        // The picker's answer: code 401, time "0730" and week flag "7F".
        shadowOf(activity).receiveResult(open, 401, new Intent().putExtra("time", "0730").putExtra("weekFlag", "7F"));
        ((EditText) activity.findViewById(R.id.add_scene_name_edit)).setText("Morning");
        tap(activity.findViewById(R.id.add_scene_time_finish_txt));
        // The command carries the name followed by the open time 0730 and "00".
        await(() -> received("-Morning-073000"));
        // The editor closes after sending.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theTimePickerReturnsTheTimeAndTheWeekMask() throws Exception {
        // The close-time entry of the first scene's editor starts the picker this test opens.
        tap(sceneEditor().findViewById(R.id.add_scene_time_cloes_sti));
        SetTimeActivity activity = next(SetTimeActivity.class);
        // The user turns the wheels to 22:15 and takes Sunday out of the scene's every-day repeat.
        ((android.widget.TimePicker) shown(activity.findViewById(R.id.set_time_tp))).setHour(22);
        ((android.widget.TimePicker) activity.findViewById(R.id.set_time_tp)).setMinute(15);
        // The repeat entry opens the week dialog; tapping the Sunday box toggles it.
        tap(activity.findViewById(R.id.set_time_repeat_llayout));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_week_sun_cb));
        // OK closes the dialog with the changed week.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_week_ok_btn));
        // OK on the picker sets the result and finishes the screen.
        tap(activity.findViewById(R.id.set_time_ok_txt));
        // 401 is the code the scene editors are handed back in the other tests.
        assertEquals(401, shadowOf(activity).getResultCode());
        // 22 and 15 become "2215": two digits for the hour, then two for the minute.
        assertEquals("2215", shadowOf(activity).getResultIntent().getStringExtra("time"));
        // With Sunday taken out the flag comes back as "FE".
        assertEquals("FE", shadowOf(activity).getResultIntent().getStringExtra("weekFlag"));
    }

    @Test
    public void gatewayManagementRenamesTheGateway() throws Exception {
        // The pen icon in the first gateway row opens the rename dialog.
        tap(row(gatewayList(home()), 0).findViewById(R.id.iv_gateway_rename_pen));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edit_name_edit)).setText("Attic");
        tap(dialog.findViewById(R.id.dialog_edit_btn_ok));
        // Any command containing the new name counts as sent.
        await(() -> received("Attic"));
    }

    @Test
    public void gatewayManagementsRemoveButtonDeletesTheGatewaysCloudBackup() throws Exception {
        // The cloud account this test signs in with, password "secret".
        cloud.addAccount("13800000009", "secret");
        // A real login against the cloud supplies the token, so backup calls carry one it accepts.
        app.setToken(loginToken("13800000009"));
        // The backup dialog works on the current gateway, so the test waits until the app has one.
        await(() -> app.currentGateway != null);
        ListView gateways = gatewayList(home());
        // The swipe reveals the row's buttons; tv_other opens the backup dialog.
        tap(swipeOpen(gateways, 0).findViewById(R.id.tv_other));
        Dialog backups = ShadowDialog.getLatestDialog();
        ListView saved = backups.findViewById(R.id.lv_gateway_backup);
        // The progress bar is gone once the first read of the cloud's backups has returned.
        await(() -> backups.findViewById(R.id.pb_gateway_backup).getVisibility() == android.view.View.GONE);
        // A backup of this gateway's names to delete.
        tap(backups.findViewById(R.id.btn_gateway_backup));
        // Backing up adds one entry, which the list shows once read back.
        await(() -> saved.getAdapter() != null && saved.getAdapter().getCount() == 1);
        // The row's delete icon asks for confirmation in a MaterialDialog.
        tap(row(saved, 0).findViewById(R.id.iv_gateway_backup_delete));
        // The positive button confirms the delete.
        tap(((com.afollestad.materialdialogs.MaterialDialog) ShadowDialog.getLatestDialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE));
        // The list is read back from the cloud without the deleted backup.
        await(() -> backups.findViewById(R.id.tv_gateway_backup_hint).getVisibility() == android.view.View.VISIBLE);
    }

    @Test
    public void restoringTheGatewaysCloudBackupBringsBackTheNamesOfATouchSwitchsKeys() throws Exception {
        cloud.addAccount("13800000010", "secret");
        app.setToken(loginToken("13800000010"));
        // A touch switch with sn "0C" the gateway lists from now on.
        gateway.addDevice("0C", "B2", "01040000000000000000000000000000", "?");
        // The new device reaches the app only through a fresh list read.
        reconnect();
        awaitGateway(() -> app.switchDevices.stream().anyMatch(d -> d.getSn().equals("0C")));
        // Opened directly with the extra the keys screen reads, ToughSwitchSn "0C"; the same
        // intent opens it again after the restore.
        Intent keysScreen = new Intent(app, ToughSwitchActivity.class).putExtra("ToughSwitchSn", "0C");
        ToughSwitchActivity keys = open(ToughSwitchActivity.class, keysScreen);
        // The user names the switch's second key.
        tap(keys.findViewById(R.id.tv_tough_s_edit));
        // Child 1 of the key layout: the second key.
        tap(((android.view.ViewGroup) keys.findViewById(R.id.llayout_touch_switch)).getChildAt(1).findViewById(R.id.tv_tough_s_botton_txt));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit_name_edit)).setText("Fan");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit_btn_ok));
        // The backup is taken from the gateway list after the name is set, so it holds "Fan".
        tap(swipeOpen(gatewayList(home()), 0).findViewById(R.id.tv_other));
        Dialog backups = ShadowDialog.getLatestDialog();
        ListView saved = backups.findViewById(R.id.lv_gateway_backup);
        // Wait for the first read of the backup list to end before backing up.
        await(() -> backups.findViewById(R.id.pb_gateway_backup).getVisibility() == android.view.View.GONE);
        tap(backups.findViewById(R.id.btn_gateway_backup));
        await(() -> saved.getAdapter() != null && saved.getAdapter().getCount() == 1);
        // The key's name is gone from the phone, as on a new one, and the backup is restored.
        cn.calvito.tools.PrefsUtil.getInstance().removeKey(com.calvito.lskj_base.helper.DeviceListUtils.getDeviceKey(app.switchDevices.stream().filter(d -> d.getSn().equals("0C")).findFirst().get()) + 1);
        // The row's restore icon asks for confirmation.
        tap(row(saved, 0).findViewById(R.id.iv_gateway_backup));
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(((com.afollestad.materialdialogs.MaterialDialog) confirm).getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE));
        // Restore is over once a dialog newer than the confirmation has been shown and closed
        // again.
        await(() -> ShadowDialog.getLatestDialog() != confirm && !ShadowDialog.getLatestDialog().isShowing());
        // A new keys screen reads the key names anew, so it shows what the restore wrote.
        keys = open(ToughSwitchActivity.class, keysScreen);
        assertEquals("Fan", ((TextView) ((android.view.ViewGroup) keys.findViewById(R.id.llayout_touch_switch)).getChildAt(1).findViewById(R.id.tv_tough_s_botton_txt)).getText().toString());
    }

    @Test
    public void feedbackFromHomesDrawerReachesTheVendorServiceWhole() throws Exception {
        // The feedback entry sits in Home's drawer, which is opened first.
        cn.calvito.lskj.activity.home.HomeActivity drawerHome = home();
        cn.calvito.lskj.StartJobsTest.openDrawer(drawerHome);
        cn.calvito.lskj.StartJobsTest.tap(drawerHome.findViewById(R.id.left_btn_feedback_llayout));
        FeedBackActivity activity = next(FeedBackActivity.class);
        ((EditText) activity.findViewById(R.id.et_feed_back_content)).setText("Porch strip blinks after scene Dinner & more");
        ((EditText) activity.findViewById(R.id.et_feed_back_phone)).setText("13800000000");
        // One send must give exactly one stored entry.
        tap(activity.findViewById(R.id.btn_feed_back_send));
        await(() -> cloud.feedback.size() == 1);
        // The cloud stores the text exactly as typed, '&' and all.
        assertEquals("Porch strip blinks after scene Dinner & more", cloud.feedback.get(0).get("content"));
        assertEquals("13800000000", cloud.feedback.get(0).get("phone"));
    }

    @Test
    public void addingALightTurnsPairingOnUntilTheScreenCloses() throws Exception {
        // Home stays below: the app shuts down when its last screen goes.
        Intent add = cn.calvito.lskj.StartJobsTest.fromPlusMenu(home(), R.id.pop_add_devcies_txt);
        // The "+" menu's add-devices entry starts this screen.
        assertEquals(AddDeviceActivity.class.getName(), add.getComponent().getClassName());
        // Built directly rather than through open, so that the test itself can take it through
        // pause, stop and destroy; tearDown does not see it.
        ActivityController<AddDeviceActivity> controller = Robolectric.buildActivity(AddDeviceActivity.class, add).setup();
        AddDeviceActivity activity = controller.get();
        // Baseline of commands before the tip's next button.
        int before = gateway.received.size();
        tap(activity.findViewById(R.id.btn_add_device_tip_next));
        // Next sends exactly one command to the gateway.
        await(() -> gateway.received.size() == before + 1);
        // The counter shown on the add screen holds 0.
        assertTrue(((TextView) activity.findViewById(R.id.add_num)).getText().toString().contains("0"));
        // Closing the screen sends a second command, so the count ends two above the baseline.
        controller.pause().stop().destroy();
        await(() -> gateway.received.size() == before + 2);
    }

    @Test
    public void theBathHeaterLightBoxSwitchesTheHeaterLight() throws Exception {
        // The heater's screen, reached from Home through the appliance list.
        YuBaActivity activity = bathHeater();
        tap(activity.findViewById(R.id.cb_yb_light));
        // The light box sends a command containing "020105".
        await(() -> received("020105"));
    }

    @Test
    public void theDoorSensorFromHomeLinksALampToSlotAAndDisarmsIt() throws Exception {
        // The safety row of Home's device page opens the security list.
        SecurityListActivity activity = fromDeviceRow(R.string.safe_txt, SecurityListActivity.class);
        ListView list = activity.findViewById(R.id.activity_security_lv);
        // Set-up lists one security device, the door sensor "04".
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        tapItem(list, 0);
        DoorContactActivity door = next(DoorContactActivity.class);
        // The name field shows "Door".
        assertEquals("Door", ((EditText) door.findViewById(R.id.activity_door_contact_name_edit)).getText().toString());
        // Slot A's link entry opens the device-select dialog, where lamp "01" is picked.
        tap(door.findViewById(R.id.activity_door_contact_a_link_txt));
        chooseInSelectDialog("01");
        // Slot A's own switch off: the lamp stays its target, disarmed.
        tap(door.findViewById(R.id.cb_infrared_status_a));
        tap(door.findViewById(R.id.activity_door_contact_ok_btn));
        // The door sensor's state on the gateway begins with "018201" once saved.
        awaitGateway(() -> gateway.state("04").startsWith("018201"));
    }

    @Test
    public void aDoorSensorLinkedOnlyOnClosingKeepsThatLinkArmedWhenSaved() throws Exception {
        // Slot C (closing) links the lamp, armed; A and B are unset.
        gateway.addDevice("0A", "C0", "01FFFF0201" + "0000000000" + "FFFF" + "00000000", "0Back");
        reconnect();
        // Two sensors now: set-up's "04" and this "0A".
        awaitGateway(() -> app.sensorDevices.size() == 2);
        // The safety row of a new Home opens the security list.
        ListView list = fromDeviceRow(R.string.safe_txt, SecurityListActivity.class).findViewById(R.id.activity_security_lv);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Taps the row whose device sn is "0A"; the loop goes on after the match without tapping
        // again.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((DeviceInfo) list.getAdapter().getItem(i)).getSn().equals("0A")) {
                tapItem(list, i);
            }
        }
        DoorContactActivity door = next(DoorContactActivity.class);
        // The unset slot A's own switch is flipped: it stays unset.
        tap(door.findViewById(R.id.cb_infrared_status_a));
        tap(door.findViewById(R.id.activity_door_contact_ok_btn));
        // Waits for any command for sensor "0A" of type C0.
        awaitGateway(() -> received("0A-C0-"));
        // The sent status still begins "01FFFF0201", the first ten digits of the status the
        // gateway listed.
        assertTrue(received("0A-C0-01FFFF0201"));
    }

    /** The climate sensor's detail, from its row in the sensor list of Home's device page. */
    SensorDetailActivity sensorDetail() throws Exception {
        // The sensor row opens the sensor list, which lists only the climate sensor "05".
        ListView list = fromDeviceRow(R.string.sensor_txt, SensorListActivity.class).findViewById(R.id.activity_sensor_lv);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The single row opens its detail.
        tapItem(list, 0);
        return next(SensorDetailActivity.class);
    }

    @Test
    public void theSensorListOpensTheSensorDetail() throws Exception {
        // The detail is opened for the climate sensor "05".
        assertEquals("05", sensorDetail().getIntent().getStringExtra("DeviceSn"));
    }

    @Test
    public void theTemperatureLinkPageSendsItsThresholds() throws Exception {
        SensorDetailActivity detail = sensorDetail();
        // Lets the detail's posted work run before its fields are filled.
        ShadowLooper.idleMainLooper();
        // Both fields empty: nothing to send, and the button can be pressed again.
        ((EditText) detail.findViewById(R.id.et_temp_link_temp_value)).setText("");
        ((EditText) detail.findViewById(R.id.et_temp_link_humidity_value)).setText("");
        tap(detail.findViewById(R.id.btn_temp_link_save));
        // The save button stays enabled after a save with nothing to send.
        assertTrue(detail.findViewById(R.id.btn_temp_link_save).isEnabled());
        ((EditText) detail.findViewById(R.id.et_temp_link_temp_value)).setText("30");
        ((EditText) detail.findViewById(R.id.et_temp_link_humidity_value)).setText("60");
        tap(detail.findViewById(R.id.btn_temp_link_save));
        // 30 and 60 become "1E" and "3C" in hex, and sit after the first 14 digits of the sensor's
        // state.
        awaitGateway(() -> gateway.state("05").startsWith("01000000000000" + "1E3C"));
    }

    @Test
    public void editingAnAreaSendsItsNewName() throws Exception {
        // The editor for area "21", opened by long-press and Edit.
        AreaEditActivity activity = areaEditor();
        ((EditText) activity.findViewById(R.id.activity_area_detils_name_edit)).setText("Lounge");
        tap(activity.findViewById(R.id.area_edit_btn));
        // The area's id, its lights 01 and 02, then the new name.
        await(() -> received("21-01,02-Lounge"));
    }

    /** The bath heater's screen, from its row in the appliance list of Home's device page. */
    YuBaActivity bathHeater() throws Exception {
        // The appliance row opens the appliance list, which holds only the bath heater "06".
        ListView list = fromDeviceRow(R.string.appliance_txt, ApplianceListActivity.class).findViewById(R.id.lv_applicance_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The row's control area, not the whole row, opens the heater's screen.
        tap(row(list, 0).findViewById(R.id.rl_to_control_list));
        return next(YuBaActivity.class);
    }

    @Test
    public void theApplianceListOpensTheBathHeater() throws Exception {
        // The heater's screen gets the device as the "application" extra.
        assertEquals("06", ((DeviceInfo) bathHeater().getIntent().getSerializableExtra("application")).getSn());
    }

    @Test
    public void theTouchPanelFromHomeSetsItsTimerAndSwitchesAllChannelsOn() throws Exception {
        // The touch panel row opens the panel list.
        tapDeviceRow(home(), R.string.intelligent_switch_title);
        IntelligentSwitch activity = next(IntelligentSwitch.class);
        ListView list = activity.findViewById(R.id.activity_intelligent_switch_lv);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The first panel in the list is set-up's "08".
        tapItem(list, 0);
        ToughSwitchActivity panel = next(ToughSwitchActivity.class);
        tap(panel.findViewById(R.id.stv_t_s_open));
        // The timer entry starts the picker on the application's queue, so started() is used to
        // find it.
        Intent pick = started(SetTimeActivity.class);
        SetTimeActivity time = open(SetTimeActivity.class, pick);
        // OK without turning the wheels: the picker hands back its default time.
        tap(time.findViewById(R.id.set_time_ok_txt));
        // Robolectric does not pass results between separately built screens, so the picker's code
        // and intent are given to the panel by hand.
        shadowOf(panel).receiveResult(pick, shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());
        // The timer reaches the gateway as a command containing "08-B4-000000FF".
        awaitGateway(() -> received("08-B4-000000FF"));
        // All-open sends the channels' new state to the gateway.
        tap(panel.findViewById(R.id.tv_t_s_all_open));
        // The gateway's answers (to the timer, then this) refresh the panel's channels in turn.
        awaitGateway(() -> gateway.state("08").startsWith("0203") && "02".equals(app.switchDevices.get(0).getStatus()));
    }

    @Test
    public void aOneChannelSmartSwitchIsSwitchedOnByItsKeyInTheList() throws Exception {
        // A second B4 panel "0B", listed from now on.
        gateway.addDevice("0B", "B4", "01010000000000000000000000000000", "0Porch");
        reconnect();
        // Two switches: "08" and "0B".
        awaitGateway(() -> app.switchDevices.size() == 2);
        ListView list = fromDeviceRow(R.string.intelligent_switch_title, IntelligentSwitch.class).findViewById(R.id.activity_intelligent_switch_lv);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Finds the row of "0B" by its sn and taps its single key button.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((DeviceInfo) list.getAdapter().getItem(i)).getSn().equals("0B")) {
                tap(row(list, i).findViewById(R.id.iv_switch_one));
            }
        }
        // The panel's state on the gateway then begins with "0201".
        awaitGateway(() -> gateway.state("0B").startsWith("0201"));
    }

    @Test
    public void addingASmartSwitchSearchesUntilTheGatewayListsIt() throws Exception {
        IntelligentSwitch activity = fromDeviceRow(R.string.intelligent_switch_title, IntelligentSwitch.class);
        // Baseline of commands before add is tapped.
        int before = gateway.received.size();
        tap(activity.findViewById(R.id.activity_intelligent_switch_add_txt));
        Dialog search = ShadowDialog.getLatestDialog();
        // The add button shows a search dialog.
        assertTrue(search.isShowing());
        // Searching sends one command.
        awaitGateway(() -> gateway.received.size() == before + 1);
        // The switch is paired: the gateway now lists it.
        gateway.addDevice("0A", "B4", "01030000000000000000000000000000", "0Porch");
        // The next list read brings the new switch to the app.
        reconnect();
        // The search dialog closes once the app lists the switch.
        await(() -> !search.isShowing());
        assertTrue(app.switchDevices.stream().anyMatch(d -> d.getSn().equals("0A")));
    }

    @Test
    public void theNoPowerSwitchListOpensTheButtonEditorThatRenamesTheSwitch() throws Exception {
        // The no-power row opens the switch list; its first row, the C1 device "07", opens this
        // editor.
        tapItem(fromDeviceRow(R.string.no_power_switch_txt, SwitchListActivity.class).findViewById(R.id.lv_switch_list), 0);
        SwitchwTwo_AC_TypeActivity editor = next(SwitchwTwo_AC_TypeActivity.class);
        ((EditText) editor.findViewById(R.id.edit_switch_edit_name)).setText("Hall");
        // Finish saves the typed name.
        tap(editor.findViewById(R.id.ll_switch_edit_finish));
        // The device record for "07" has "Hall" in its eighth field once saved.
        await(() -> gateway.deviceRecords().stream().anyMatch(r -> r[0].equals("07") && r[7].contains("Hall")));
    }

    @Test
    public void theAlarmPopupSilencesTheSensorWhenConfirmed() throws Exception {
        // The host plays the alarm sound as a one-second clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Home must be open to react to the alarm.
        home();
        // A security light (type 0C) is listed in its alarm channel (1): Home raises the alarm.
        gateway.addDevice("0B", "0C", "01000000000000000000" + "41" + "0000000000", "0Door");
        // The new device reaches Home through a fresh list read.
        reconnect();
        // Home starts the alarm screen on its own.
        SecurityDialogActivity activity = next(SecurityDialogActivity.class);
        // The alarm text names the device.
        assertTrue(((TextView) activity.findViewById(R.id.security_dialog_contect_txt)).getText().toString().contains("Door"));
        tap(activity.findViewById(R.id.security_dialog_ok_btn));
        // Confirming closes the alarm screen.
        assertTrue(activity.isFinishing());
        // 32 characters: the command has "60" at characters 21 and 22, the place of "41" in the
        // status given above.
        await(() -> received("XXXXXXXXXXXXXXXXXXXX60XXXXXXXXXX"));
    }

    @Test
    public void deletingEveryDeviceOfAnAreaDeletesTheArea() throws Exception {
        // The editor for area "21", holding lights 01 and 02.
        AreaEditActivity activity = areaEditor();
        TextView all = activity.findViewById(R.id.all_select_txt);
        // Taps select-all at least once and at most three times, stopping when its label reads
        // select_all_txt.
        for (int i = 0; i == 0 || i < 3 && !all.getText().toString().equals(activity.getString(R.string.select_all_txt)); i++) {
            tap(all);
        }
        // Saving with every light taken out asks for confirmation in a two-button dialog.
        tap(activity.findViewById(R.id.area_edit_btn));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_btn_ok));
        // "21-0-1" is sent to the gateway.
        await(() -> received("21-0-1"));
    }

    /** The area editor, as the user opens it: the area long-pressed on Home's device page, then Edit. */
    AreaEditActivity areaEditor() throws Exception {
        // Home's area tab lists the areas in the device list.
        HomeActivity home = home();
        tap(home.findViewById(R.id.header_devcies_area_llayout));
        // The long-press goes to the first area's icon and opens a dialog.
        shown(row(home.findViewById(R.id.fragment_devcies_lv), 0).findViewById(R.id.item_area_iv)).performLongClick();
        // The dialog's edit button starts the area editor.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit_delete_edit_btn));
        return next(AreaEditActivity.class);
    }

    /** Home on its scene page, picked in the foot bar. */
    HomeActivity scenePage() throws Exception {
        // The foot bar's scene entry switches Home to its scene page.
        HomeActivity home = home();
        tap(home.findViewById(R.id.foot_scene_llayout));
        // The scene grid must be shown before its cells can be tapped.
        shown(home.findViewById(R.id.header_scene_gv));
        return home;
    }

    void longPressFirstScene(HomeActivity home) {
        // A long-press on the first cell opens the scene popup.
        row(home.findViewById(R.id.header_scene_gv), 0).performLongClick();
    }

    /** The scene editor, from the first scene's popup on Home's scene page. */
    AddSceneActivity sceneEditor() throws Exception {
        longPressFirstScene(scenePage());
        // The popup is read from the application's latest popup window.
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_edit_scene_edit_txt));
        return next(AddSceneActivity.class);
    }

    @Test
    public void theScenePopupDeletesTheScene() throws Exception {
        longPressFirstScene(scenePage());
        // Delete in the popup asks for confirmation.
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_edit_scene_delete_txt));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_btn_ok));
        // The gateway's answer drops the scene from the cache on the LAN thread: the main looper stands
        // still until it has, so that no layout of the grid runs while the cache shrinks under it.
        for (int i = 0; i < 400 && !(received("03-0-1") && app.sceneCache.isEmpty()); i++) {
            Thread.sleep(20);
        }
        // Both the delete command for scene "03" and an empty cache are required.
        assertTrue(received("03-0-1") && app.sceneCache.isEmpty());
    }

    @Test
    public void theScenePopupEditsTheSceneCloseTime() throws Exception {
        AddSceneActivity activity = sceneEditor();
        tap(activity.findViewById(R.id.add_scene_time_cloes_sti));
        // The close-time entry starts the picker on the application's queue.
        Intent time = started(SetTimeActivity.class);
        // The picker is not opened; its answer, 23:00 every day ("7F"), is handed back directly.
        shadowOf(activity).receiveResult(time, 401, new Intent().putExtra("time", "2300").putExtra("weekFlag", "7F"));
        // The editor sends "03-0-2300007F" as soon as it gets the close time, before finish is
        // tapped.
        await(() -> received("03-0-2300007F"));
        tap(activity.findViewById(R.id.add_scene_time_finish_txt));
        // Finish closes the editor.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSceneEditorResendsTheSceneWithTheDevicesPickedAndSet() throws Exception {
        AddSceneActivity editor = sceneEditor();
        tap(editor.findViewById(R.id.add_scene_lights_txt));
        Intent pickIntent = shadowOf(editor).getNextStartedActivity();
        // The device picker is opened on the intent the editor started.
        SelectDevicesActvity pick = open(SelectDevicesActvity.class, pickIntent);
        TextView all = pick.findViewById(R.id.all_select_txt);
        // Taps select-all at least once and at most three times, stopping when its label reads
        // select_none.
        for (int i = 0; i == 0 || i < 3 && !all.getText().toString().equals(pick.getString(R.string.select_none)); i++) {
            tap(all);
        }
        // Confirming the picker starts the screen that sets each device's state.
        tap(pick.findViewById(R.id.select_lights_btn));
        Intent statusIntent = shadowOf(pick).getNextStartedActivity();
        SetSceneStatusActivity status = open(SetSceneStatusActivity.class, statusIntent);
        // That screen's button sets its result and finishes.
        tap(status.findViewById(R.id.select_lights_btn));
        // Results go back by hand in reverse order: the state screen's to the picker, then the
        // picker's to the editor.
        shadowOf(pick).receiveResult(statusIntent, shadowOf(status).getResultCode(), shadowOf(status).getResultIntent());
        shadowOf(editor).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        tap(editor.findViewById(R.id.add_scene_time_finish_txt));
        // Scene "03", a device list that holds "02", the name "Reading", then "0000".
        awaitGateway(() -> gateway.received.stream().anyMatch(c -> c.matches("03-[0-9A-F,]*02[0-9A-F,]*-Reading-0000.*")));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aRecommendedSceneIsSavedWithTheChosenLights() throws Exception {
        // The scene page of a new Home, whose list shows recommended scenes.
        HomeActivity page = scenePage();
        ListView recommended = page.findViewById(R.id.fragment_scene_lv);
        // The page shows three random recommendations: the user asks for others until one with both times shows.
        int pick = -1;
        // Up to 30 rounds; the first reads the page as shown, each later one asks for new
        // recommendations first.
        for (int tries = 0; pick < 0 && tries < 30; tries++) {
            if (tries > 0) {
                tap(page.findViewById(R.id.item_scene_recom_btn));
            }
            // Header views are skipped; the last recommendation of time type 3 in the round is
            // taken.
            for (int i = shown(recommended).getHeaderViewsCount(); i < recommended.getCount(); i++) {
                pick = ((SceneRecomBean) recommended.getItemAtPosition(i)).getTimeType() == 3 ? i : pick;
            }
        }
        // A pick that stayed -1 after 30 rounds fails inside row().
        tap(row(recommended, pick));
        Intent intent = started(RecomSceneActivity.class);
        // The title of the recommendation as the app handed it over.
        String title = ((SceneRecomBean) intent.getSerializableExtra("recomItem")).getTitle();
        RecomSceneActivity activity = open(RecomSceneActivity.class, intent);
        tap(activity.findViewById(R.id.recom_scene_lights_txt));
        // The light picker's rows are laid out in its list; all are picked.
        Intent choose = shadowOf(activity).getNextStartedActivity();
        SelectLightsActivity lights = open(SelectLightsActivity.class, choose);
        // Lets the picker lay out its rows before they are counted.
        ShadowLooper.idleMainLooper();
        assertTrue(((ListView) lights.findViewById(R.id.select_lights_lv)).getChildCount() > 0);
        // The all-lights box picks every lamp.
        tap(lights.findViewById(R.id.include_all_light_flayout));
        tap(lights.findViewById(R.id.select_lights_btn));
        // The picker's result is handed to the scene screen by hand.
        shadowOf(activity).receiveResult(choose, shadowOf(lights).getResultCode(), shadowOf(lights).getResultIntent());
        tap(activity.findViewById(R.id.recom_scene_time_open_sti));
        // Open time 19:00 every day ("7F"), handed back without opening the picker.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 401, new Intent().putExtra("time", "1900").putExtra("weekFlag", "7F"));
        tap(activity.findViewById(R.id.recom_scene_time_cloes_sti));
        // Close time 23:00 every day.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 401, new Intent().putExtra("time", "2300").putExtra("weekFlag", "7F"));
        tap(activity.findViewById(R.id.recom_scene_time_finish_txt));
        // The title followed by the open time 1900 and "00".
        await(() -> received("-" + title + "-190000"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewEightySixKeySwitchAddedFromHomeOpensItsKeyEditorThatBindsAKey() throws Exception {
        // A gateway bound to account 13800000004, replacing set-up's.
        boundGateway("F4B2C3D4E5F60718", "V1100A180701LMP", "13800000004");
        // The bound gateway starts with one lamp; this C1 device "07" is added next to it.
        gateway.addDevice("07", "C1", "03" + "02FF02FF02FF02FF02FF02FF" + "000000", "0Wall");
        HomeActivity home = home();
        android.support.v7.widget.Toolbar toolbar = home.findViewById(R.id.toolbar);
        // The toolbar's add action opens the popup that PopupHelper keeps in addPopup.
        tap(toolbar.getMenu().findItem(R.id.action_add).getActionView());
        // The popup's all-devices entry starts the kind picker.
        tap(cn.calvito.lskj.utils.PopupHelper.addPopup.getContentView().findViewById(R.id.pop_add_all_devcies_txt));
        AddLeDevicesActivity kinds = next(AddLeDevicesActivity.class);
        // The switch kind opens the adding screen.
        tapRow(kinds.findViewById(R.id.gv_add_devices), R.id.tv_add_devices_name, kinds.getString(R.string.switch_on_txt));
        AddSwitchActivity adding = next(AddSwitchActivity.class);
        // The switch is paired: the gateway now lists a three-key switch with no keys bound.
        gateway.addDevice("09", "C1", "13" + "02FF02FF02FF" + "000000000000000000", "?");
        // The new switch reaches the app through a fresh list read.
        reconnect();
        Intent editor = started(SwitchwKey86Activity.class);
        // The adding screen closes once the new switch is listed.
        assertTrue(adding.isFinishing());
        // The editor is started for the new switch "09".
        assertEquals("09", ((DeviceInfo) editor.getSerializableExtra("deviceInfo")).getSn());
        // One lamp (the bound gateway's "01") and two C1 devices ("07" and "09").
        awaitGateway(() -> app.lampDevices.size() == 1 && app.c1Devices.size() == 2);
        SwitchwKey86Activity keys = open(SwitchwKey86Activity.class, editor);
        ListView list = keys.findViewById(R.id.lv_keys);
        // The first key opens the device-select dialog, where lamp "01" is picked.
        tapItem(list, 0);
        chooseInSelectDialog("01");
        tap(keys.findViewById(R.id.ll_switch_edit_finish));
        // The switch's state then begins "130201": its first byte "13" followed by "0201".
        awaitGateway(() -> gateway.state("09").startsWith("130201"));
    }

    @Test
    public void theInfraredSensorLinksALightToItsFirstSlot() throws Exception {
        // An infrared sensor "09" of type C0, listed from now on.
        gateway.addDevice("09", "C0", "02000000000000000000000000000000", "0Motion");
        reconnect();
        // Two sensors: "04" and "09".
        awaitGateway(() -> app.sensorDevices.size() == 2);
        SecurityListActivity activity = fromDeviceRow(R.string.safe_txt, SecurityListActivity.class);
        ListView list = activity.findViewById(R.id.activity_security_lv);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Taps the row whose sn is "09".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((DeviceInfo) list.getAdapter().getItem(i)).getSn().equals("09")) {
                tapItem(list, i);
            }
        }
        InfraredActivity infrared = next(InfraredActivity.class);
        // Slot A's link entry opens the device-select dialog.
        tap(infrared.findViewById(R.id.activity_infrared_a_link_txt));
        chooseInSelectDialog("01");
        tap(infrared.findViewById(R.id.activity_infrared_ok_btn));
        // The sensor's state then begins "020201".
        awaitGateway(() -> gateway.state("09").startsWith("020201"));
    }

    /** Picks the device in the open device-select dialog and confirms. */
    static void chooseInSelectDialog(String sn) {
        // The newest dialog is the select dialog this helper acts on.
        Dialog select = ShadowDialog.getLatestDialog();
        // The list and button ids come from IdRes2.
        ListView devices = select.findViewById(IdRes2.selectListView);
        // Taps each row whose device sn matches.
        for (int i = 0; i < devices.getAdapter().getCount(); i++) {
            if (((DeviceInfo) devices.getAdapter().getItem(i)).getSn().equals(sn)) {
                tap(row(devices, i));
            }
        }
        // Confirm is tapped even when no row matched.
        tap(select.findViewById(IdRes2.confirmButton));
    }

    /** The cloud login as the login screen runs it; the token comes in the redirect. */
    String loginToken(String account) throws Exception {
        // One-element array the callback fills; null until the login has answered.
        final String[] reply = new String[1];
        new UserApi().loginByUserInfo(account, "secret", new StringCallback() {
            public void onSuccess(String s) {
                reply[0] = s;
            }

            public void onError(AppException e) {
                // An error stores an empty reply, so the wait below still ends.
                reply[0] = "";
            }
        });
        // The callback comes through the app's HTTP stack; the looper idling in await lets it
        // arrive.
        await(() -> reply[0] != null);
        // The token is the reply's "access_token" field.
        return JsonParser.parse(reply[0]).get("access_token");
    }

    /** The text of the QR code that the image shows, as a phone's scanner reads it. */
    static String scan(ImageView qr) throws Exception {
        // The image's bitmap, as the screen set it.
        android.graphics.Bitmap image = ((android.graphics.drawable.BitmapDrawable) shown(qr).getDrawable()).getBitmap();
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        // getPixels fills the array row by row, one int per pixel.
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        // ZXing binarizes the luminance of the pixels and reads any supported barcode; it throws
        // when none is found.
        return new com.google.zxing.MultiFormatReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
    }

    @Test
    public void aGatewaySharedFromHomesListGainsAMemberWhomMemberRightsRemove() throws Exception {
        try {
            // Gateway bound to account 13800000007, which the app is signed in to.
            boundGateway("F3B2C3D4E5F60718", "V1100A180701LMP", "13800000007");
            // The second account, the one the gateway is shared with.
            cloud.addAccount("13800000008", "secret");
            HomeActivity home = home();
            ListView gateways = gatewayList(home);
            // The bound gateway is the list's only row.
            await(() -> gateways.getAdapter().getCount() == 1);
            // The row's share button starts the share screen with the QR code.
            tap(swipeOpen(gateways, 0).findViewById(R.id.tv_share_btn));
            // The second account's phone scans the code and asks the cloud for the gateway, as its capture screen does.
            String text = scan(next(SharePreActivity.class).findViewById(R.id.sharePre_activity_img));
            // The code's text is JSON, read into the app's QR bean.
            com.calvito.lskj_base.base.NewQRcode code = new com.google.gson.Gson().fromJson(text, com.calvito.lskj_base.base.NewQRcode.class);
            // The second account's request carries the code's gateway id and result and its own
            // token; its callbacks are empty, and the outcome is read from the cloud.
            com.quanofen.service.api.GatewayApi.addGatewaySharing(code.getGwId(), code.getResult(), loginToken("13800000008"), new StringCallback() {
                public void onSuccess(String s) {
                }

                public void onError(AppException e) {
                }
            });
            // The cloud records one share of the gateway.
            await(() -> cloud.sharesOf(gateway).size() == 1);
            cn.calvito.lskj.StartJobsTest.openDrawer(home);
            cn.calvito.lskj.StartJobsTest.tap(home.findViewById(R.id.left_btn_member_llayout));
            // Member management opened from Home's drawer.
            PreManageActivity activity = next(PreManageActivity.class);
            ExpandableListView list = activity.findViewById(R.id.pre_manage_exlv);
            ExpandableListAdapter users = list.getExpandableListAdapter();
            // One group, the gateway, with two members: the owner and the new one.
            await(() -> users.getGroupCount() == 1 && users.getChildrenCount(0) == 2);
            // The user opens the gateway's group to see its members.
            tapItem(list, 0);
            // Position of group 0's second child in the expanded list; its image removes the
            // member.
            tap(row(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1))).findViewById(R.id.item_pre_child_img));
            // The share is gone from the cloud and the group shows one member.
            await(() -> cloud.sharesOf(gateway).isEmpty() && users.getChildrenCount(0) == 1);
        } finally {
            // The key store outlives the test (a singleton on one database): leave no key behind.
            GatewayKeyStore.getInstance(app).deleteAll();
        }
    }

    @Test
    public void afterSigningInGatewayManagementSharesTheGatewayAndUnbindsItInTheCloud() throws Exception {
        cloud.addAccount("13800000010", "secret");
        // This account owns set-up's gateway in the cloud.
        cloud.bindGateway("13800000010", gateway);
        // The service address, as the start sets it.
        ServerUrls.serverBaseUrl = System.getProperty("cloud.url");
        try {
            // The login screen opened directly, as the start opens it.
            LoginActivity login = open(LoginActivity.class, null);
            ((EditText) login.findViewById(R.id.login_phone_edit)).setText("13800000010");
            ((LeEditText) login.findViewById(R.id.login_pwd_edit)).setText("secret");
            // Signing in sets the current account and starts Home.
            tap(login.findViewById(R.id.login_enter_btn));
            await(() -> "13800000010".equals(app.getCurrentAccount()));
            // Home as started after the login.
            HomeActivity home = next(HomeActivity.class);
            // A new search, so the gateway's entry is read with the signed-in account.
            GatewayApi.getInstance().search((bound, unboundTcp, unboundUdp) -> { }, true);
            // The entry is bound and its right flag is "0".
            await(() -> app.getLocalGateways().stream().anyMatch(g -> g.getId().equals(gateway.id) && g.isBind && "0".equals(g.getRight_flag())));
            ListView gateways = gatewayList(home);
            // The share button asks the cloud for a share code before starting the share screen.
            tap(swipeOpen(gateways, 0).findViewById(R.id.tv_share_btn));
            // The cloud's share code opens the share screen with the gateway's QR code.
            Intent[] share = new Intent[1];
            // Reads every started activity and keeps the last share screen among them.
            await(() -> {
                for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                    share[0] = SharePreActivity.class.getName().equals(next.getComponent().getClassName()) ? next : share[0];
                }
                return share[0] != null;
            });
            // The share screen gets the gateway's id.
            assertEquals(gateway.id, share[0].getStringExtra("gateInfoId"));
            // The QR text holds the gateway's id followed by ':'.
            assertTrue(share[0].getStringExtra("qr_code"), share[0].getStringExtra("qr_code").contains(gateway.id + ":"));
            CheckBox bound = row(gateways, 0).findViewById(R.id.item_gateway_wifi_cb);
            // The row's checkbox shows the gateway as bound.
            assertTrue(bound.isChecked());
            // Tapping the checkbox unbinds the gateway in the cloud.
            tap(bound);
            // The list is rebuilt once the cloud has dropped the binding and the app says so.
            String done = app.getString(R.string.hint_unbind_gateway_succee);
            // The cloud no longer lists the binding and the app's latest toast is the unbind
            // success text.
            await(() -> !cloud.isBound(gateway) && done.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
            // The row is looked up again, since the list was rebuilt.
            CheckBox row = row(gateways, 0).findViewById(R.id.item_gateway_wifi_cb);
            assertTrue(!row.isChecked());
        } finally {
            // The gateway cache outlives the test (a singleton): leave the unbound entry behind in none.
            for (GatewayInfo g : app.getLocalGateways()) {
                cn.calvito.le_android_sdk.cache.GatewayCacheCenter.getInstance().removeCache(g);
            }
            // The keys the login synced are deleted too.
            GatewayKeyStore.getInstance(app).deleteAll();
        }
    }

    /** A stored image as the app keeps it: 32 bytes of version, the payload's MD5, the payload. */
    static void storeImage(File file, String version, byte[] payload) throws Exception {
        // Version, checksum and payload are written in that order; the stream is closed even when
        // a write fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Left-justified and padded with spaces to 32 characters; a longer version is written
            // in full.
            out.write(String.format("%-32s", version).getBytes("UTF-8"));
            // The MD5 from Md5Util is written as the text it returns, not as raw bytes.
            out.write(Md5Util.md5Bytes(payload).getBytes("UTF-8"));
            out.write(payload);
        }
    }

    /**
     * Puts a gateway bound to the account in place of the test's one, as after its login: the app
     * has its key, talks TCP with it and has it as the current gateway.
     */
    void boundGateway(String id, String ver, String account) throws Exception {
        // The set-up gateway stops before its replacement takes the same ports.
        gateway.stop();
        // Its own key, and the default iv, which the app takes for a gateway of the account's cloud list.
        gateway = new GatewayDevice(id, ver, "Attic", "AABBCCDDEE06", 1, "k3y0f7h3g4t3w4y!".getBytes("US-ASCII"), cn.calvito.le_android_sdk.GatewaySdkJobsTest.standinIv());
        // A single lamp "01", the only lamp the tests on this gateway expect.
        gateway.addDevice("01", "05", OFF, "1Desk");
        // The port is free once the app has closed its end of the old session.
        for (int i = 0; ; i++) {
            // Binding may fail while the app still holds the old session's end: the half-started
            // gateway is stopped and the start tried again.
            try {
                gateway.start(Integer.getInteger("gateway.udp.port"), Integer.getInteger("gateway.tcp.port"));
                break;
            } catch (java.net.BindException inUse) {
                gateway.stop();
                // After 100 failed tries, at least 5 s of sleep, the test fails.
                assertTrue("port still in use", i < 100);
                ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }
        }
        // The account and its binding to this gateway in the cloud.
        cloud.addAccount(account, "secret");
        cloud.bindGateway(account, gateway);
        // Keys left by earlier tests are cleared before the sync.
        GatewayKeyStore.getInstance(app).deleteAll();
        String token = loginToken(account);
        // The sync with the login's token must succeed, so the app holds this gateway's key.
        assertTrue(DeviceCrypto.syncGatewayKeys(app, token));
        app.setToken(token);
        // Token and account set as a login would.
        app.setCurrentAccount(account);
        // The service address, as the start sets it.
        ServerUrls.serverBaseUrl = System.getProperty("cloud.url");
        // A search, so the app finds the new gateway by its id.
        GatewayApi.getInstance().search((bound, unboundTcp, unboundUdp) -> { }, true);
        // The entry must be marked TCP before the heartbeat below.
        await(() -> app.getLocalGateways().stream().anyMatch(g -> g.getId().equals(gateway.id) && g.isTCP()));
        GatewayInfo attic = app.getLocalGateways().stream().filter(g -> g.getId().equals(gateway.id)).findFirst().get();
        // The heartbeat starts the service's work on this gateway; its intents are handed to the
        // service.
        LanServiceManager.getInstance(app).sendHeartbeat(attic);
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            service.withIntent(i).startCommand(0, 0);
        }
        // The app takes the new gateway as current and lists its one lamp.
        await(() -> app.currentGateway != null && app.currentGateway.getId().equals(gateway.id) && app.lampDevices.size() == 1);
    }

    @Test
    public void homesGatewayListOffersTheCloudsNewerFirmwareOfTheBoundGateway() throws Exception {
        // A new process: the firmware manager (a singleton) keeps the cloud's first answer for each
        // firmware type, and this test's set-up (and earlier tests) asked for LMP before it was there.
        java.lang.reflect.Field firmware = cn.calvito.le_android_sdk.update.FirmwareManager.class.getDeclaredField("instance");
        firmware.setAccessible(true);
        // Null in the static field: the next getInstance builds a new manager, with no earlier
        // answer kept.
        firmware.set(null, null);
        // The new manager is given the app's English name as its target.
        cn.calvito.le_android_sdk.update.FirmwareManager.getInstance().setTarget(app.getString(R.string.app_name_en));
        // The cloud offers LMP firmware 190301, 2048 zero bytes.
        cloud.addFirmware("LMP", "190301", new byte[2048]);
        try {
            // The gateway reports version "V1100A180701LMP": type LMP, 180701 beside the cloud's
            // 190301.
            boundGateway("F2B2C3D4E5F60718", "V1100A180701LMP", "13800000005");
            ListView gateways = gatewayList(home());
            // The first row's update icon shows once the firmware check has answered.
            await(() -> row(gateways, 0).findViewById(R.id.iv_gateway_update).getVisibility() == android.view.View.VISIBLE);
            tap(row(gateways, 0).findViewById(R.id.iv_gateway_update));
            // The row starts the TCP upgrade screen with isTCP true.
            assertTrue(started(com.calvito.lskj_base.ui.UpdateTcpGatewayActivity.class).getBooleanExtra("isTCP", false));
        } finally {
            GatewayKeyStore.getInstance(app).deleteAll();
        }
    }

    @Test
    public void theGatewayUpgradeSendsTheNewImageWithItsProgress() throws Exception {
        try {
            // A bound gateway whose version ends in UPG, its firmware type.
            boundGateway("F1B2C3D4E5F60718", "V1100A180701UPG", "13800000006");
            // The images of this gateway's own firmware type (UPG), both slots, stored and flagged.
            byte[] payload = new byte[3 * 1024];
            for (int i = 0; i < payload.length; i++) {
                payload[i] = (byte) (i * 3);
            }
            // The app's private directory for UPG images.
            File dir = app.getDir("UPG", 0);
            // Slot A and slot B images of the same payload, versions dated 190101.
            storeImage(new File(dir, "UPG_A.bin"), "V1100A190101UPG", payload);
            storeImage(new File(dir, "UPG_B.bin"), "V1100B190101UPG", payload);
            // The "UPGbin" flag in the "get_share" preferences.
            app.getSharedPreferences("get_share", 0).edit().putBoolean("UPGbin", true).commit();
            // The user taps the current gateway in Home's title popup: the app connects to it again and checks its firmware.
            HomeActivity home = home();
            // The title opens the gateway popup held in PopupHelper.gatewayPopup.
            tap(home.findViewById(R.id.home_tool_bar_title_txt));
            // The first row of the popup picks the current gateway.
            tap(row(cn.calvito.lskj.utils.PopupHelper.gatewayPopup.getContentView().findViewById(R.id.pop_gateway_lv), 0).findViewById(R.id.item_pop_llayout));
            // Lets the firmware check post its dialog.
            ShadowLooper.idleMainLooper();
            // The dialog's result button starts the upgrade screen.
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.result));
            Intent intent = started(UpdateGatewayActivity.class);
            // The gateway's version carries A and the file handed over is the B image.
            assertEquals("UPG_B.bin", intent.getStringExtra("NEW_BIN"));
            // The progress view spins without end; frames are held so the looper can go idle.
            ShadowChoreographer.setPaused(true);
            // The upgrade screen opened on the intent the app started.
            UpdateGatewayActivity upgrade = open(UpdateGatewayActivity.class, intent);
            // Waits until the upgrade screen closes.
            awaitGateway(upgrade::isFinishing);
            // The gateway got a firmware packet 2.
            assertTrue(received("firmware packet 2"));
            // The progress view's message reads "66%" when the screen ends.
            assertEquals("66%", ((TextView) upgrade.processView.findViewById(R.id.tv_message)).getText().toString());
            // The screen's result carries success true.
            assertTrue(shadowOf(upgrade).getResultIntent().getBooleanExtra("success", false));
        } finally {
            // The key store outlives the test (a singleton on one database): leave no key behind.
            GatewayKeyStore.getInstance(app).deleteAll();
        }
    }

    @Test
    public void aPlainUdpUpgradeThatTheGatewayKeepsRefusingEndsAsFailed() throws Exception {
        // An M20 slot A image of 3 KiB of zeros.
        storeImage(new File(app.getDir("M20", 0), "M20_A.bin"), "V1100A190101M20", new byte[3 * 1024]);
        // A gateway on the upgrade's UDP ports that answers the start and packet 0, and refuses packet 1 each time.
        try (java.net.DatagramSocket device = new java.net.DatagramSocket(4002, java.net.InetAddress.getLoopbackAddress())) {
            // Answers each datagram it gets until the socket is closed.
            new Thread(() -> {
                byte[] buf = new byte[2048];
                // Closing the socket at the end of the try makes receive throw; the exception is
                // caught and the loop ends.
                while (!device.isClosed()) {
                    try {
                        java.net.DatagramPacket p = new java.net.DatagramPacket(buf, buf.length);
                        device.receive(p);
                        // "/C200/" with the datagram's first two bytes and a last byte that is 1
                        // only for a datagram over 1000 bytes whose first byte is 1, 0 otherwise.
                        byte[] reply = {'/', 'C', '2', '0', '0', '/', buf[0], buf[1], (byte) (p.getLength() > 1000 && buf[0] == 1 ? 1 : 0)};
                        // Replies go to port 4006 at the sender's address.
                        device.send(new java.net.DatagramPacket(reply, reply.length, p.getAddress(), 4006));
                    } catch (Exception closed) {
                    }
                }
            }).start();
            // Frames are held so the looper can go idle under the spinning progress view.
            ShadowChoreographer.setPaused(true);
            // "select" carries address, gateway id and version; "NEW_BIN" names the image in the
            // M20 directory.
            open(UpdateGatewayActivity.class, new Intent(app, UpdateGatewayActivity.class)
                    .putExtra("select", "127.0.0.1,F1B2C3D4E5F60718,V1100B180701M20").putExtra("NEW_BIN", "M20_A.bin"));
            // The screen tells of the failed upgrade.
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void aPlainUdpUpgradeWhoseReplyPortIsTakenEndsWithoutStartingTheGateway() throws Exception {
        // The same M20 image as in the refusing-gateway test.
        storeImage(new File(app.getDir("M20", 0), "M20_A.bin"), "V1100A190101M20", new byte[3 * 1024]);
        // A socket left on the upgrade's reply port, and a gateway on its UDP port.
        try (java.net.DatagramSocket leftover = new java.net.DatagramSocket(4006);
             java.net.DatagramSocket device = new java.net.DatagramSocket(4002, java.net.InetAddress.getLoopbackAddress())) {
            // Frames held as in the other upgrade tests.
            ShadowChoreographer.setPaused(true);
            UpdateGatewayActivity upgrade = open(UpdateGatewayActivity.class, new Intent(app, UpdateGatewayActivity.class)
                    .putExtra("select", "127.0.0.1,F1B2C3D4E5F60718,V1100B180701M20").putExtra("NEW_BIN", "M20_A.bin"));
            // Waits for either end: the screen finishing or a dialog showing.
            await(() -> upgrade.isFinishing() || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            // The upgrade ends as failed, and the gateway was not told to start one whose replies the app cannot hear.
            assertTrue(upgrade.isFinishing());
            // No datagram for half a second counts as the gateway not having been told anything.
            device.setSoTimeout(500);
            // receive must time out: nothing reached port 4002.
            org.junit.Assert.assertThrows(java.net.SocketTimeoutException.class, () -> device.receive(new java.net.DatagramPacket(new byte[64], 64)));
        }
    }

    /** The phone is on the Wi-Fi "Loft". */
    void onWifi() {
        // A Wi-Fi info with the SSID "Loft".
        android.net.wifi.WifiInfo wifi = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("Loft");
        // The Wi-Fi manager reports that connection.
        shadowOf(app.getSystemService(android.net.wifi.WifiManager.class)).setConnectionInfo(wifi);
        // The connectivity manager reports Wi-Fi as connected.
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI,
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
    }

    /** The gateway set-up's first page, from Home's "+" menu, with the phone on the Wi-Fi "Loft". */
    AddGatewayStepOneActivity gatewaySetUp() throws Exception {
        return gatewaySetUp("Loft");
    }

    /** The gateway set-up's first page, from Home's "+" menu, with the phone on that Wi-Fi. */
    AddGatewayStepOneActivity gatewaySetUp(String ssid) throws Exception {
        onWifi();
        // The SSID is set after onWifi, so any name replaces "Loft".
        shadowOf(app.getSystemService(android.net.wifi.WifiManager.class).getConnectionInfo()).setSSID(ssid);
        // The "+" menu's gateway entry on a new Home gives the intent for the first page.
        return open(AddGatewayStepOneActivity.class, cn.calvito.lskj.StartJobsTest.fromPlusMenu(home(), R.id.pop_add_gateway_txt));
    }

    @Test
    public void theGatewaySetUpHandsThePhonesWifiToANewGatewayBySmartLink() throws Exception {
        // The property's old value, put back in finally.
        String broadcast = System.getProperty("gateway.broadcast");
        // A new gateway, at 127.0.0.2 of the LAN, waits for its Wi-Fi.
        GatewayDevice fresh = new GatewayDevice("C1B2C3D4E5F60720", "V1100A180701LMP", "New", "AABBCCDDEE20", 1, null, null);
        System.setProperty("gateway.broadcast", "127.0.0.2");
        try {
            // The new gateway waits there for the Wi-Fi name and password.
            fresh.listenForSetUp("127.0.0.2");
            AddGatewayStepOneActivity step = gatewaySetUp();
            // The first page shows the phone's SSID.
            assertEquals("Loft", ((TextView) shown(step.findViewById(R.id.tv_add_gateway_ssid))).getText().toString());
            ((EditText) step.findViewById(R.id.et_add_gateway_password)).setText("secret123");
            // Next starts the SmartLink screen.
            tap(step.findViewById(R.id.btn_add_gateway_next));
            next(SmartLinkConfigGWActivity.class);
            // The success page follows once the gateway has its Wi-Fi.
            AddGatewaySuccessActivity done = next(AddGatewaySuccessActivity.class);
            // The gateway got the SSID and the password as typed.
            assertEquals("Loft secret123", fresh.wifiSsid + " " + fresh.wifiPassword);
            // The result text ends with the new gateway's address.
            assertTrue(((TextView) shown(done.findViewById(R.id.tv_add_gateway_result))).getText().toString().endsWith(" 127.0.0.2"));
            // The password is kept for that network, to be filled in next time.
            assertEquals("secret123", app.getSharedPreferences("get_share", 0).getString("Loft", null));
            // The result button closes the success page.
            tap(done.findViewById(R.id.btn_add_gateway_result));
            assertTrue(done.isFinishing());
        } finally {
            // The old broadcast address is put back for later tests.
            System.setProperty("gateway.broadcast", broadcast);
            // The new gateway stops listening.
            fresh.stop();
        }
    }

    @Test
    public void aGatewaySetUpHandsOverAWifiNameAndPasswordBeyondAscii() throws Exception {
        // The property's old value, put back in finally.
        String broadcast = System.getProperty("gateway.broadcast");
        GatewayDevice fresh = new GatewayDevice("C1B2C3D4E5F60721", "V1100A180701LMP", "New", "AABBCCDDEE21", 1, null, null);
        System.setProperty("gateway.broadcast", "127.0.0.2");
        try {
            fresh.listenForSetUp("127.0.0.2");
            // The phone's Wi-Fi has a name in the local language.
            AddGatewayStepOneActivity step = gatewaySetUp("客厅");
            ((EditText) step.findViewById(R.id.et_add_gateway_password)).setText("clé123");
            // Next starts the SmartLink screen.
            tap(step.findViewById(R.id.btn_add_gateway_next));
            next(SmartLinkConfigGWActivity.class);
            next(AddGatewaySuccessActivity.class);
            // Both the Chinese SSID and the accented password reach the gateway unchanged.
            assertEquals("客厅 clé123", fresh.wifiSsid + " " + fresh.wifiPassword);
        } finally {
            System.setProperty("gateway.broadcast", broadcast);
            fresh.stop();
        }
    }

    @Test
    public void aGatewaySetUpThatNoGatewayAnswersEndsOnTheFailedPageThatStartsItAgain() throws Exception {
        // No gateway listens for the set-up.
        tap(gatewaySetUp().findViewById(R.id.btn_add_gateway_next));
        SmartLinkConfigGWActivity linking = next(SmartLinkConfigGWActivity.class);
        // After 30 s the screen searches the LAN, which holds no gateway beyond those it knew; the search reports 2 s later.
        ShadowLooper.idleMainLooper(33, java.util.concurrent.TimeUnit.SECONDS);
        // No new gateway is found, so the failed page follows.
        AddGatewayFailedActivity failed = next(AddGatewayFailedActivity.class);
        // The SmartLink screen closes.
        assertTrue(linking.isFinishing());
        // The failed page's button starts the first page again.
        tap(failed.findViewById(R.id.btn_add_gateway_result));
        started(AddGatewayStepOneActivity.class);
    }

    @Test
    public void aGatewaySetUpCancelledWhileItSearchesOpensNoFailedPage() throws Exception {
        tap(gatewaySetUp().findViewById(R.id.btn_add_gateway_next));
        SmartLinkConfigGWActivity linking = next(SmartLinkConfigGWActivity.class);
        // The search starts at 30 s and reports 2 s later; the user cancels in between.
        ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
        // Cancel is tapped 31 s in, between the search's start and its report.
        tap(linking.findViewById(R.id.btn_cancel));
        // Three more seconds, past the report's time.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        // No started screen is the failed page.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertTrue(!next.getComponent().getClassName().equals(AddGatewayFailedActivity.class.getName()));
        }
    }

    @Test
    public void theDeviceKindPickersDoorContactTurnsPairingOnUntilItsScreenCloses() throws Exception {
        // The kind picker from the "+" menu's all-devices entry.
        AddLeDevicesActivity kinds = open(AddLeDevicesActivity.class, cn.calvito.lskj.StartJobsTest.fromPlusMenu(home(), R.id.pop_add_all_devcies_txt));
        // The door-contact kind starts TestActivity.
        tapRow(kinds.findViewById(R.id.gv_add_devices), R.id.tv_add_devices_name, kinds.getString(R.string.door_contact_txt));
        // Built directly, so the test closes it itself.
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class, started(TestActivity.class)).setup();
        // Baseline of commands before the tip's next button.
        int before = gateway.received.size();
        tap(controller.get().findViewById(R.id.btn_add_device_tip_next));
        // Next sends exactly one command.
        await(() -> gateway.received.size() == before + 1);
        // Closing the screen sends a second one.
        controller.pause().stop().destroy();
        await(() -> gateway.received.size() == before + 2);
    }

    @Test
    public void eachKindOfNoPowerSwitchOpensItsEditorThatBindsItsFirstButtonToALamp() throws Exception {
        // Three C1 switches "09", "0A", "0B", whose statuses begin "01", "02" and "82".
        gateway.addDevice("09", "C1", "01" + "02FF02FF02FF02FF02FF02FF" + "000000", "0One");
        gateway.addDevice("0A", "C1", "02" + "02FF02FF02FF02FF02FF02FF" + "000000", "0Two");
        gateway.addDevice("0B", "C1", "82" + "02FF02FF02FF02FF02FF02FF" + "000000", "0Three");
        reconnect();
        // Four C1 devices: these three and set-up's "07".
        awaitGateway(() -> app.c1Devices.size() == 4);
        ListView list = fromDeviceRow(R.string.no_power_switch_txt, SwitchListActivity.class).findViewById(R.id.lv_switch_list);
        // Each row: sn, the status's first byte, and the editor the list opens for it.
        Object[][] kinds = {{"09", "01", SwitchwOneTypeActivity.class}, {"0A", "02", SwitchwTwoTypeActivity.class}, {"0B", "82", SwitchThreeTypeActivity.class}};
        for (Object[] kind : kinds) {
            // Taps the row of the kind's sn; list positions here count header views too.
            for (int i = 0; i < list.getCount(); i++) {
                if (((DeviceInfo) list.getItemAtPosition(i)).getSn().equals(kind[0])) {
                    tapItem(list, i);
                }
            }
            // The array holds plain Objects, so the class is cast back.
            @SuppressWarnings("unchecked")
            Activity editor = next((Class<? extends Activity>) kind[2]);
            // The first button's entry opens the device-select dialog, where lamp "01" is picked.
            tap(editor.findViewById(R.id.llayout_switch_edit_type_a));
            chooseInSelectDialog("01");
            tap(editor.findViewById(R.id.ll_switch_edit_finish));
            // The state begins with the kind's first byte followed by "0201": e.g. "82" gives
            // "820201".
            awaitGateway(() -> gateway.state((String) kind[0]).startsWith(kind[1] + "0201"));
        }
    }

    @Test
    public void anAreaTappedOnHomesAreaTabSwitchesAllItsLightsFromItsDetail() throws Exception {
        HomeActivity home = home();
        // The area tab switches the device list to areas.
        tap(home.findViewById(R.id.header_devcies_area_llayout));
        // The first area, "21", opens its detail.
        tapItem(home.findViewById(R.id.fragment_devcies_lv), 0);
        AreaDetilsActivity area = next(AreaDetilsActivity.class);
        // The all-lights icon switches every light of the area.
        tap(area.findViewById(R.id.include_all_light_iv));
        // Lights "01" and "02" both have states beginning "02".
        awaitGateway(() -> gateway.state("01").startsWith("02") && gateway.state("02").startsWith("02"));
    }

    @Test
    public void aNewSceneTakesTheLightsOfTheAreaPicked() throws Exception {
        // The cell after the scenes adds a new scene.
        tapItem(scenePage().findViewById(R.id.header_scene_gv), app.sceneCache.size());
        AddSceneActivity editor = next(AddSceneActivity.class);
        tap(editor.findViewById(R.id.add_scene_area_txt));
        // The area entry starts the area picker.
        Intent pickIntent = started(SelectAreaActivity.class);
        SelectAreaActivity pick = open(SelectAreaActivity.class, pickIntent);
        // Picks the first area, "Living".
        tap(row(pick.findViewById(R.id.select_area_listView), 0).findViewById(R.id.select_item_ll));
        // Confirming sets the picker's result.
        tap(pick.findViewById(R.id.select_area_txt));
        // The result is handed to the editor by hand.
        shadowOf(editor).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // The editor shows the chosen area's name.
        assertEquals("Living", ((TextView) editor.findViewById(R.id.add_scene_area_txt)).getText().toString());
        ((EditText) editor.findViewById(R.id.add_scene_name_edit)).setText("Evening");
        tap(editor.findViewById(R.id.add_scene_time_finish_txt));
        // The check runs under the gateway's lock, as received() does.
        awaitGateway(() -> {
            synchronized (gateway) {
                // Any scene id, lights 01 and 02 with or without a comma, then the name.
                return gateway.received.stream().anyMatch(c -> c.matches("[0-9A-F]{2}-01,?02-Evening-.*"));
            }
        });
    }

    @Test
    public void theGatewayListsSpeakerButtonShowsThePhonesWifiAndTheGatewayAsAQrCode() throws Exception {
        // The phone on "Loft", whose SSID the QR code must carry.
        onWifi();
        ListView gateways = gatewayList(home());
        // The swiped row's speaker button opens the QR screen.
        tap(swipeOpen(gateways, 0).findViewById(R.id.tv_xiaobai));
        XiaobiaoQrActivity speaker = next(XiaobiaoQrActivity.class);
        ((EditText) speaker.findViewById(R.id.edit_wifi_password)).setText("secret123");
        // The button draws the QR code from the typed password.
        tap(speaker.findViewById(R.id.tv_toQR));
        String text = scan(speaker.findViewById(R.id.sharePre_activity_img));
        // The code's JSON holds the SSID, the password and the gateway's id.
        assertTrue(text, text.contains("\"ssid\":\"Loft\",\"psw\":\"secret123\"") && text.contains("\"id\":\"" + gateway.id + "\""));
    }
}

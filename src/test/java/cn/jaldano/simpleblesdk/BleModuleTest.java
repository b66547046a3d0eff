package cn.jaldano.simpleblesdk;

import static cn.calvito.lskj.StartJobsTest.shown;
import static cn.calvito.lskj.StartJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;

import cn.calvito.bpmodule.BpModuleSdk;
import cn.calvito.bpmodule.bean.BaseDevice;
import cn.calvito.bpmodule.sdk.DeviceManager2;
import cn.calvito.lskj.StartJobsTest;
import cn.calvito.tools.PrefsUtil;
import cn.jaldano.lamp.BleLamp;
import cn.jaldano.simpleblesdk.activity.group.NewSimpleGroupActivity;
import cn.jaldano.simpleblesdk.activity.group.SimpleGroupActivity;
import cn.jaldano.simpleblesdk.activity.reset.ResetTmallGenieActivtiy;
import cn.jaldano.simpleblesdk.activity.share.ShareSettingActivity;
import cn.jaldano.simpleblesdk.bean.SimpleBleDevice;
import cn.jaldano.simpleblesdk.ble.BleBroadcastCenter;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvoza.beacons.BeaconRegistry;
import com.cyvoza.beacons.BleService;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.quanofen.config.ApiConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.CloudServer;
import standin.ShareServer;

import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The shared-BLE module's jobs, from the app's Home, whose shared-BLE item opens it by class name,
 * with a stand-in lamp answering the phone's advertisements through Robolectric's Bluetooth.
 */
@RunWith(RobolectricTestRunner.class)
public class BleModuleTest {
    private BleLamp lamp = new BleLamp("C0:FF:EE:A1:B2:C3", 0x08);
    private AdvertiseData lastData;
    private BleService service;

    @Before
    public void setUp() throws Exception {
        // A new process: the module's singletons start empty.
        for (Class<?> c : new Class<?>[]{SimpleBleSdk.class, BleBroadcastCenter.class, DeviceManager2.class, BpModuleSdk.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        set(SimpleBleSdk.class, null, "isHasAddButton", false);
        set(cn.jaldano.simpleblesdk.ble.scan.BeaconScanParser.class, null, "lastKey", new byte[10]);
        cn.jaldano.simpleblesdk.bean.BaseSimpleBleDevice.isUpdateFirst = true;
        BpModuleSdk.handler = null;
        BeaconRegistry.activeBeacons().clear();
        com.cyvoza.beacons.a.c.a = new byte[4];
        if (PrefsUtil.getInstance() == null) PrefsUtil.init(RuntimeEnvironment.getApplication());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() throws Exception {
        SimpleBleSdk.getInstance().stopUnPair();
        set(SimpleBleSdk.class, SimpleBleSdk.getInstance(), "isPairing", false);
        if (appHome != null) {
            appHome.stopLanService(); // a finished Home stays a LAN listener
            appHome.finish();
        }
        if (cloud != null) cloud.stop();
    }

    private static void set(Class<?> c, Object target, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    private Activity home;
    private CloudServer cloud;
    private cn.calvito.lskj.activity.home.HomeActivity appHome;

    /** The module's home as a user opens it: the app's Home (signed in), whose shared-BLE item opens it by class name. */
    private Activity openHome() throws Exception {
        if (appHome == null) {
            PrefsUtil.getInstance().putValue("device_sim_ble", true); // a first start sets it (SplashActivity)
            cloud = new CloudServer(URI.create(System.getProperty("cloud.url")).getPort(), ApiConfig.appSecret);
            cloud.start();
            appHome = com.jalbebex.jbsmartpro.MusicLampJobsTest.appHome(cloud);
        }
        GridView grid = appHome.findViewById(com.deng.zndj.R.id.fragment_devcies_lv);
        cn.calvito.lskj.adapter.DeviceTypeAdapter types = (cn.calvito.lskj.adapter.DeviceTypeAdapter) grid.getAdapter();
        int i = 0;
        while (!(types.getItemAt(i) instanceof cn.calvito.lskj.activity.home.items.SimBleItem)) i++;
        grid.performItemClick(StartJobsTest.row(grid, i), i, i);
        Intent next;
        do next = shadowOf(appHome).getNextStartedActivity(); // the sign-in's start of the app's Home comes first
        while (!"cn.calvito.bpmodule.activity.home.HomeActivity".equals(next.getComponent().getClassName()));
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return this.home = activity;
    }

    /** Plays the air between phone and lamp: the phone's newest advertisement reaches the lamp, its answer the phone's scan. */
    private void exchange() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (started != null && service == null) {
            service = Robolectric.buildService(BleService.class, started).create().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // What the phone is advertising now (the advertiser that its beacon service started).
        AdvertiseData data = BeaconRegistry.activeBeacons().isEmpty() || BeaconRegistry.activeBeacons().get(0).getAdvertiser() == null
                ? null : BeaconRegistry.activeBeacons().get(0).getAdvertiser().getAdvertiseData();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        if (data == null || data == lastData) return;
        lastData = data;
        SparseArray<byte[]> m = data.getManufacturerSpecificData();
        if (lamp.onAdvertisement(m.keyAt(0), m.valueAt(0)) && lamp.pairedKey != null) {
            ScanResult result = new ScanResult(adapter.getRemoteDevice(lamp.address), ScanRecord.parseFromBytes(lamp.scanRecord()), -50, SystemClock.elapsedRealtimeNanos());
            for (ScanCallback scan : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
                scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            exchange();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private BaseDevice pairedDevice() {
        for (BaseDevice d : DeviceManager2.getInstance().getDeviceList()) {
            if (lamp.address.replace(":", "").endsWith(d.get_macAddress())) return d;
        }
        return null;
    }

    @Test
    public void homeOpensWithItsGroups() throws Exception {
        Activity home = openHome();
        assertEquals(8, DeviceManager2.getInstance().getGroupList().size());
        GridView groups = home.findViewById(cn.calvito.bpmodule.R.id.lv_group_pager);
        assertEquals(8, groups.getAdapter().getCount());
        assertEquals(1, BpModuleSdk.groupButtonList.size());
    }

    /** Opens group 16's screen from the home: the list screen with "refresh right now" set in the share settings, else the control screen. */
    private Activity openGroup(boolean refreshRightNow) throws Exception {
        PrefsUtil.getInstance().putValue("KEY_REFRESH_RIGHT_NOW", refreshRightNow);
        Activity home = openHome();
        GridView groups = home.findViewById(cn.calvito.bpmodule.R.id.lv_group_pager);
        tap(row(groups, 1).findViewById(IdRes2.itemRoot));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals((refreshRightNow ? SimpleGroupActivity.class : NewSimpleGroupActivity.class).getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity((Class<? extends Activity>) (refreshRightNow ? SimpleGroupActivity.class : NewSimpleGroupActivity.class), next).setup().get();
    }

    /** The laid-out row that shows the list's item at that position. */
    private static android.view.View row(android.widget.AbsListView list, int position) {
        return shown(shown(list).getChildAt(position - list.getFirstVisiblePosition()));
    }

    /** Swipes a device row left as a user does, which slides its menu in. */
    private static android.view.View swipeOpen(android.view.View row) {
        int y = row.getHeight() / 2, x = row.getWidth() - 10;
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, x}, {MotionEvent.ACTION_MOVE, x - 50}, {MotionEvent.ACTION_MOVE, 10}, {MotionEvent.ACTION_UP, 10}}) {
            row.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], y, 0));
        }
        assertTrue(((com.mcxtzhang.swipemenulib.SwipeMenuLayout) row).isMenuOpen());
        return row;
    }

    /** Opens the action bar's overflow menu as a user does and taps the item with that title. */
    private static void tapMenuItem(Activity screen, int title) {
        java.util.ArrayList<android.view.View> more = new java.util.ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(more, screen.getString(R.string.abc_action_menu_overflow_description), android.view.View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        tap(more.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        int i = 0;
        while (!screen.getString(title).contentEquals(((android.view.MenuItem) items.getAdapter().getItem(i)).getTitle())) i++;
        items.performItemClick(row(items, i), i, items.getAdapter().getItemId(i));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the positive button of the dialog on top. */
    private static void confirm() {
        tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
    }

    /** Taps a floating actions menu's button, which expands it. */
    private static void expand(FloatingActionsMenu menu) {
        tap(menu.findViewById(com.getbase.floatingactionbutton.R.id.fab_expand_menu_button));
    }

    /** The pairing dialogs that adding a light shows: start, wait for the lamp, "stop pairing". */
    private void pairTheLamp() throws Exception {
        confirm();
        waitFor(() -> pairedDevice() != null);
        confirm();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SimpleGroupActivity pairIntoGroup() throws Exception {
        SimpleGroupActivity group = (SimpleGroupActivity) openGroup(true);
        expand(group.findViewById(IdRes2.fab_menu));
        pairTheLamp();
        return group;
    }

    @Test
    public void pairALampIntoAGroup() throws Exception {
        pairIntoGroup();
        assertEquals(16, lamp.group);
        SimpleBleDevice device = (SimpleBleDevice) pairedDevice();
        assertEquals(16, device.getGroupId());
        assertTrue(device.isPair());
        assertTrue(!SimpleBleSdk.getInstance().isPairing());
        assertEquals(1, SimpleBleSdk.getInstance().getDaoSession().getSimpleDevoceDbBeanDao().count());
    }

    @Test
    public void controlADevice() throws Exception {
        SimpleGroupActivity group = pairIntoGroup();
        ListView list = group.findViewById(IdRes2.lv_devices);
        tap(row(list, 0).findViewById(IdRes2.rl_home_device_content));
        Dialog control = ShadowDialog.getLatestDialog();
        tap(control.findViewById(IdRes2.device_low_btn));
        waitFor(() -> lamp.brightness == 5);
        tap(control.findViewById(IdRes2.device_60m_btn));
        waitFor(() -> lamp.cctYellow == 0 && lamp.cctWhite == 128);
        tap(control.findViewById(IdRes2.rgb_red_btn));
        waitFor(() -> lamp.rgb == 0xE02020);
        control.dismiss();
        tap(row(list, 0).findViewById(IdRes2.iv_home_open));
        waitFor(() -> !lamp.on);
        waitFor(() -> !((SimpleBleDevice) pairedDevice()).isOpen());
    }

    /** Touches the arc where it shows that value (0 at the bottom-left, 100 at the bottom-right, through the top). */
    private static void touchArc(android.view.View arc, int action, int value) {
        double a = Math.toRadians(120 + 3 * value);
        arc.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (float) (arc.getWidth() / 2 + 100 * Math.cos(a)), (float) (arc.getHeight() / 2 + 100 * Math.sin(a)), 0));
    }

    /** The group dialog's arc (the home's group icon, "refresh right now" off), dragged and let go less than half a second after a send: the lamp takes the value it was let go at. */
    @Test
    public void groupDialogArcSendsTheValueLetGoAt() throws Exception {
        pairIntoGroup();
        ShareSettingActivity share = openShareSettings();
        tap(share.findViewById(IdRes2.cb_refresh));
        share.finish();
        tap(row(openHome().findViewById(cn.calvito.bpmodule.R.id.lv_group_pager), 1).findViewById(IdRes2.groupIcon));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the dialog binds its listeners
        android.view.View arc = shown(ShadowDialog.getLatestDialog().findViewById(IdRes2.seek_arc));
        touchArc(arc, MotionEvent.ACTION_DOWN, 20);
        waitFor(() -> lamp.brightness == 204);
        touchArc(arc, MotionEvent.ACTION_MOVE, 80);
        touchArc(arc, MotionEvent.ACTION_UP, 80);
        waitFor(() -> lamp.brightness == 801);
    }

    @Test
    public void controlAGroup() throws Exception {
        SimpleGroupActivity group = pairIntoGroup();
        tap(group.findViewById(IdRes2.iv_power));
        waitFor(() -> !lamp.on && !((SimpleBleDevice) pairedDevice()).isOpen());
        tap(group.findViewById(IdRes2.iv_power));
        waitFor(() -> lamp.on);
    }

    /** Bluetooth on, but the adapter gives no LE advertiser (as a phone that cannot advertise): switching a group sends nothing, no crash. */
    @Test
    public void groupSwitchWithNoAdvertiser() throws Exception {
        // Robolectric's adapter answers no advertiser while airplane mode is on; Bluetooth stays on.
        android.provider.Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "airplane_mode_on", 1);
        SimpleGroupActivity group = (SimpleGroupActivity) openGroup(true);
        assertEquals(null, BleBroadcastCenter.getInstance().getSender());
        tap(group.findViewById(IdRes2.iv_power));
        assertTrue(BeaconRegistry.activeBeacons().isEmpty());
    }

    @Test
    public void deleteADeviceResetsIt() throws Exception {
        SimpleGroupActivity group = pairIntoGroup();
        ListView list = group.findViewById(IdRes2.lv_devices);
        tap(swipeOpen(row(list, 0)).findViewById(IdRes2.tv_swipe_delete));
        confirm();
        waitFor(() -> lamp.pairMode);
        assertEquals(0, SimpleBleSdk.getInstance().getDaoSession().getSimpleDevoceDbBeanDao().count());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(null, pairedDevice());
    }

    /** Edit mode (the toolbar's "Edit"): tick the device, then the delete bar that slides in deletes it and resets the lamp. */
    @Test
    public void editModeDeletesTheTickedDevices() throws Exception {
        SimpleGroupActivity group = pairIntoGroup();
        tapMenuItem(group, StringRes2.edit);
        tap(row(group.findViewById(IdRes2.lv_devices), 0).findViewById(IdRes2.iv_home_check));
        shadowOf(Looper.getMainLooper()).idle();
        tap(group.findViewById(IdRes2.tv_delete));
        assertEquals(group.getString(StringRes2.confirm), ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).getText().toString());
        confirm();
        waitFor(() -> lamp.pairMode);
        assertEquals(0, SimpleBleSdk.getInstance().getDaoSession().getSimpleDevoceDbBeanDao().count());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, pairedDevice());
        assertEquals(0, group.findViewById(IdRes2.tv_delete).getHeight()); // back to normal mode
    }

    @Test
    public void sensorScreenSendsItsSettings() throws Exception {
        lamp = new BleLamp("C0:FF:EE:A1:B2:C4", cn.jaldano.simpleblesdk.d.DeviceFactory.SENSOR);
        SimpleGroupActivity group = pairIntoGroup();
        assertTrue(pairedDevice() instanceof cn.jaldano.simpleblesdk.bean.BleSensorDevice);
        ListView list = group.findViewById(IdRes2.lv_devices);
        tap(row(list, 0).findViewById(IdRes2.ll_content));
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(cn.jaldano.simpleblesdk.activity.sensor.BleSensorActivity.class, open).setup().get();
        tap(screen.findViewById(IdRes2.rb_sensitivity_500));
        waitFor(() -> lamp.lastCommand == 0x31);
    }

    @Test
    public void addAGroupFromTheHomeButton() throws Exception {
        Activity home = openHome();
        // The home's "+" button: with one group button, it runs that button.
        expand(home.findViewById(cn.calvito.bpmodule.R.id.multiple_actions_down));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Kitchen");
        tap(dialog.getActionButton(DialogAction.POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        // The first free id after the eight default groups (0..112).
        assertEquals("Kitchen", DeviceManager2.getInstance().getGroups().get(128).getName());
        assertEquals(9, SimpleBleSdk.getInstance().getDaoSession().getSimpleGroupDbBeanDao().count());
        assertNotNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void switchScreenSwitchesAllChannels() throws Exception {
        lamp = new BleLamp("C0:FF:EE:A1:B2:C5", cn.jaldano.simpleblesdk.d.DeviceFactory.SWITCH);
        SimpleGroupActivity group = pairIntoGroup();
        assertTrue(pairedDevice() instanceof cn.jaldano.simpleblesdk.bean.BleSwitchDevice);
        ListView list = group.findViewById(IdRes2.lv_devices);
        tap(row(list, 0).findViewById(IdRes2.itemContent));
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(cn.jaldano.simpleblesdk.activity.bleswitch.BleSwitchActivity.class, open).setup().get();
        tap(screen.findViewById(IdRes2.allOffButton));
        waitFor(() -> !lamp.on);
        tap(screen.findViewById(IdRes2.allOnButton));
        waitFor(() -> lamp.on);
    }

    /** The toolbar's reset wizard: the light is reachable, confirm, then the unpair loop sends the lamp back to pair mode. */
    @Test
    public void resetWizardUnpairsTheLamp() throws Exception {
        pairIntoGroup();
        tapMenuItem(home, R.string.sble_reset_tmall_genie_title);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.robolectric.shadows.ShadowChoreographer.setPaused(true); // the action button's pulse repeats for ever
        ResetTmallGenieActivtiy wizard = Robolectric.buildActivity(ResetTmallGenieActivtiy.class, next).setup().get();
        confirm(); // step one
        confirm(); // step two
        waitFor(() -> lamp.pairMode);
        tap(wizard.findViewById(IdRes2.btn_reset_action)); // stop unpairing
        tap(wizard.findViewById(IdRes2.btn_reset_action)); // done
        assertTrue(wizard.isFinishing());
    }

    private ShareSettingActivity openShareSettings() throws Exception {
        openHome();
        tapMenuItem(home, R.string.sble_share_setting_title);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ShareSettingActivity.class, next).setup().get();
    }

    private void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * The toolbar's share setting: phone A uploads its groups for a code; phone B (another key), after taking the
     * code as the camera reads it, has A's groups and switches A's lamp, which obeyed only A before.
     */
    @Test
    public void shareTheSettingByCode() throws Exception {
        pairIntoGroup(); // phone A's lamp, in group 16
        cloud.stop(); // the sign-in's cloud gives its port to the share service
        cloud = null;
        ShareServer server = new ShareServer(URI.create(System.getProperty("share.url")).getPort());
        server.start();
        try {
            cn.calvito.bpmodule.bean.BaseGroup room = DeviceManager2.getInstance().getGroups().get(16);
            room.setName("Shared room");
            SimpleBleSdk.getInstance().insertOrReplaceGroup(room);
            PrefsUtil.getInstance().removeKey("KEY_CODE_CREATE_CONTENT");
            ShareSettingActivity share = openShareSettings();
            tap(share.findViewById(IdRes2.tv_create_code));
            idleUntil(() -> !PrefsUtil.getInstance().getString("KEY_CODE_CREATE_CONTENT").equals("unKown"));
            String code = PrefsUtil.getInstance().getString("KEY_CODE_CREATE_CONTENT");
            String owner = ((android.widget.TextView) share.findViewById(IdRes2.tv_phone_mac)).getText().toString();
            share.finish();
            room.setName("Renamed after sharing");
            SimpleBleSdk.getInstance().insertOrReplaceGroup(room);

            // Phone B: another model, so another key; the lamp does not obey it.
            org.robolectric.shadows.ShadowBuild.setModel("Phone B");
            setUp();
            service = null;
            tap(openGroup(true).findViewById(IdRes2.iv_power));
            for (int i = 0; i < 5; i++) exchange();
            assertTrue(lamp.on);
            share = openShareSettings();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
            tap(share.findViewById(IdRes2.btn_action)); // scan a code
            Intent scanned = new Intent().putExtra("result_type", 1).putExtra("result_string", code);
            shadowOf(share).receiveResult(shadowOf(share).getNextStartedActivity(), Activity.RESULT_OK, scanned);
            idleUntil(() -> PrefsUtil.getInstance().getInt("KEY_CURRENT_MODE") == 1);
            assertEquals(owner, PrefsUtil.getInstance().getString("KEY_OTHER_MAC"));
            assertEquals("Shared room", DeviceManager2.getInstance().getGroups().get(16).getName());
            tap(openGroup(true).findViewById(IdRes2.iv_power));
            waitFor(() -> !lamp.on);
            tap(share.findViewById(IdRes2.btn_action)); // exit share mode
            assertEquals(0, PrefsUtil.getInstance().getInt("KEY_CURRENT_MODE"));
            share.finish();
        } finally {
            server.stop();
        }
    }
}

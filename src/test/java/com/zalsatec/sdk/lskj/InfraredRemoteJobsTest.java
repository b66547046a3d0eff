/*
 * Robolectric tests that drive the infrared-remote screens from Home the way a user would. Each
 * test gets a signed-in Home through home(), moves on with taps and item clicks, and builds each
 * following screen with next() from the intent the previous screen started. Remote rows are put in
 * first with saveRemote or direct DAO inserts. Results are checked against the remotes database
 * and the frames recorded in blaster.sent. The fields cloud, home, gateway and lan are set only by
 * the helpers that create them, and tearDown releases exactly those that are non-null.
 */
package com.zalsatec.sdk.lskj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.calvito.lskj.StartJobsTest.tap;
import static cn.calvito.lskj.StartJobsTest.row;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvirio.sdk.model.RemoteControl;
import com.calvito.lskj_base.BaseApplication;
import com.calvito.lskj_base.yk.scene.SceneCodeStore;
import com.calvito.lskj_base.yk.scene.YKinfo;
import com.deng.zndj.R;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.google.gson.Gson;
import com.quanofen.config.ApiConfig;
import com.zalsatec.sdk.lskj.act.YKAddTypeActivity;
import com.zalsatec.sdk.lskj.act.YKBrandListActivity;
import com.zalsatec.sdk.lskj.act.YKControlAirActivity;
import com.zalsatec.sdk.lskj.act.YKControlAirerActivity;
import com.zalsatec.sdk.lskj.act.YKControlCurtainActivity;
import com.zalsatec.sdk.lskj.act.YKControlFanActivity;
import com.zalsatec.sdk.lskj.act.YKControlStudyActivity;
import com.zalsatec.sdk.lskj.act.YKControlStudyBy433or315Activity;
import com.zalsatec.sdk.lskj.act.YKControlTvActivity;
import com.zalsatec.sdk.lskj.act.YKDeviceListActivity;
import com.zalsatec.sdk.lskj.act.YKDeviceListManageActivity;
import com.zalsatec.sdk.lskj.act.YKInfoListActivity;
import com.zalsatec.sdk.lskj.act.YKMatchActivity;
import com.zalsatec.sdk.lskj.act.YKSelectInfoListActivity;
import com.zalsatec.sdk.lskj.act.YKSetSceneActivity;
import com.zalsatec.sdk.lskj.act.YKWifiConfigActivity;
import com.zalsatec.sdk.lskj.bean_dao.MyRemoteControlEntry;
import com.zalsatec.sdk.lskj.bean_dao.RemoteControlBean;
import com.zalsatec.sdk.lskj.service.YKService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.calvito.le_android_sdk.GatewaySdkJobsTest;
import cn.calvito.le_android_sdk.LAN.MainService;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.StartJobsTest;
import cn.calvito.lskj.activity.appliance.ApplianceListActivity;
import cn.calvito.lskj.activity.home.HomeActivity;
import cn.calvito.sdk.MyAES.GatewayKeyStore;
import standin.CloudServer;
import standin.GatewayDevice;

/**
 * The infrared-remote jobs as the app joins them, each from Home after a sign-in: a blaster from
 * the Gizwits stand-in, remotes from the code-server stand-in, the remotes database and the remote
 * screens, each built from the intent the app starts.
 */
@Config(application = MyApplication.class)
public class InfraredRemoteJobsTest extends InfraredTestBase {
    /**
     * Gives the running test's method name, which blasterProduct reads to pick a product per test.
     */
    @Rule
    public TestName test = new TestName();
    /**
     * Set by home(); tearDown stops it only when a test went through home().
     */
    CloudServer cloud;
    HomeActivity home;
    /**
     * Set together with lan, and only by homeWithTheBlasterAppliance.
     */
    GatewayDevice gateway;
    ServiceController<MainService> lan;

    /** The curtain and airer need a "小苹果2"; the learn cell takes an older blaster straight to learning. */
    @Override
    String blasterProduct() {
        // Of the tests here, only curtainAndAirerLearn433And315KeysAndSendThem starts with
        // "curtain". keyLearnedAfterADeleteKeepsTheOtherKey opens curtain and airer screens too,
        // but it gets "IR".
        return test.getMethodName().startsWith("curtain") ? "小苹果2" : "IR";
    }

    @After
    public void tearDown() {
        // Null when the test failed before home() returned or never signed in.
        if (home != null) {
            home.stopLanService(); // a finished Home stays a LAN listener
            home.finish();
        }
        if (cloud != null) {
            cloud.stop();
        }
        // lan and gateway are both set in homeWithTheBlasterAppliance, so a non-null lan means
        // that helper ran.
        if (lan != null) {
            lan.destroy();
            gateway.stop();
            // Clears the gateway keys the LAN sign-in stored, so no key stays behind for a later
            // test.
            GatewayKeyStore.getInstance(app).deleteAll();
        }
    }

    /** Home as the start opens it after a sign-in, of an account that owns this gateway if one is given. */
    HomeActivity home(GatewayDevice bound) throws Exception {
        // The server listens on the port of the cloud.url system property and is keyed with the
        // app secret. It must be started before the sign-in, which talks to it.
        cloud = new CloudServer(URI.create(System.getProperty("cloud.url")).getPort(), ApiConfig.appSecret);
        cloud.start();
        // Assigning the field here is what lets tearDown stop and finish Home even when the test
        // then fails.
        return home = GatewaySdkJobsTest.signedInHomeOwning(cloud, bound);
    }

    /** The next screen of that kind the app starts, built from the app's intent. */
    static <T extends Activity> T next(Class<T> screen) throws Exception {
        // started(screen) returns the intent the app asked to start for that class; setup() takes
        // the new activity through create, start and resume so its views can be found.
        return Robolectric.buildActivity(screen, GatewaySdkJobsTest.started(screen)).setup().get();
    }

    /** The remote list, from Home's drawer entry. */
    YKInfoListActivity remotes() throws Exception {
        home(null);
        StartJobsTest.openDrawer(home);
        // The drawer must be open before its remote entry can be tapped.
        tap(home.findViewById(R.id.left_btn_yk_llayout));
        return next(YKInfoListActivity.class);
    }

    /** The remote list's row for that remote opens its control screen. */
    <T extends Activity> T control(YKInfoListActivity remotes, int row, Class<T> screen) throws Exception {
        // The row index is the adapter position. Tests rely on rows appearing in insertion order;
        // listsMyRemotes checks that the first saved remote is row 0.
        clickItem((ListView) remotes.findViewById(ViewIds.remoteList), row);
        return next(screen);
    }

    /** The remote-type grid for the blaster, from the remote list's menu: device list, the blaster, next. */
    YKAddTypeActivity addTypes(YKInfoListActivity remotes) throws Exception {
        // The back image opens a popup menu, and its device-list item is reached through the
        // latest popup window.
        tap(remotes.findViewById(ViewIds.backImage));
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(ViewIds.menu_device_list));
        YKDeviceListActivity blasters = next(YKDeviceListActivity.class);
        final ListView blasterList = blasters.findViewById(ViewIds.deviceListView);
        // The blaster list fills asynchronously. Clicking before it holds its one blaster would
        // select nothing, so the test waits for exactly one row.
        await(() -> blasterList.getAdapter().getCount() == 1);
        clickItem(blasterList, 0);
        // The next button carries the selected blaster into the type grid, so the item click must
        // come first.
        tap(blasters.findViewById(ViewIds.nextButton));
        return next(YKAddTypeActivity.class);
    }

    @Test
    public void listsMyRemotes() throws Exception {
        saveRemote("2-201-1", "Living room TV");
        saveRemote("6-601-2", "Fan");
        Activity activity = remotes();
        // Lets the posted list load run before the adapter is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(ViewIds.remoteList);
        // Both saved remotes appear, and row 0 holds the first one saved.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Living room TV", ((MyRemoteControlEntry) list.getAdapter().getItem(0)).getName());
    }

    @Test
    public void tvKeySendsItsCodeToTheBlaster() throws Exception {
        saveRemote("2-201-1", "TV");
        Activity activity = control(remotes(), 0, YKControlTvActivity.class);
        tap(activity.findViewById(ViewIds.power));
        shadowOf(Looper.getMainLooper()).idle();
        // The expected frame is built from the stored detail JSON for the same rid, decoded as a
        // RemoteControl.
        RemoteControl rc = new Gson().fromJson(db().getRemoteDetailsEntryDao().load("2-201-1").getValue(), RemoteControl.class);
        // Passes null when nothing was sent, so an empty send list fails as a null assertion
        // rather than an index error.
        assertNotNull(blaster.sent.isEmpty() ? null : blaster.sent.get(blaster.sent.size() - 1));
        // The byte frames are compared as Strings so a mismatch shows both contents.
        assertEquals(new String(frameOf(rc, "power")), new String(blaster.sent.get(blaster.sent.size() - 1)));
    }

    @Test
    public void addsARemoteOnABlasterByTypeAndBrandAndMatchesIt() throws Exception {
        YKAddTypeActivity add = addTypes(remotes());
        // Reads the private deviceTypes list by reflection and waits until more than six types
        // have loaded.
        final List<?> types = (List<?>) field(add, "deviceTypes");
        await(() -> types.size() > 6);
        int tv = 0;
        while (types.get(tv) == null || ((com.calvirio.sdk.model.DeviceType) types.get(tv)).getTid() != 2) tv++;
        clickItem((GridView) add.findViewById(ViewIds.typeGrid), tv);
        YKBrandListActivity brands = next(YKBrandListActivity.class);
        final ListView brandList = brands.findViewById(ViewIds.brandList);
        // The brand list loads three brands. Row 1 carries brand 202, the middle part of the rid
        // "2-202-1" saved later.
        await(() -> brandList.getAdapter().getCount() == 3);
        clickItem(brandList, 1);
        YKMatchActivity match = next(YKMatchActivity.class);
        assertEquals(202, match.getIntent().getIntExtra("currBrand", -1));
        final TextView count = match.findViewById(ViewIds.countText);
        // The counter starts at "0/2"; one next press moves it to "1/2" and sends at least one
        // trial frame.
        await(() -> "0/2".equals(count.getText().toString()));
        tap(match.findViewById(ViewIds.nextButton));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/2", count.getText().toString());
        int tried = blaster.sent.size();
        assertTrue(tried > 0);
        tap(match.findViewById(ViewIds.confirmButton));
        // Confirm saves the matched remote asynchronously, hence the wait for one row.
        await(() -> db().getMyRemoteControlEntryDao().count() == 1);
        MyRemoteControlEntry saved = db().getMyRemoteControlEntryDao().loadAll().get(0);
        // The rid is type id, brand and a last part, as in "2-202-1": type 2 picked in the grid
        // and brand 202 picked in the list.
        assertEquals("2-202-1", saved.getRid());
        assertEquals(MAC, saved.getMac());
        // The match screen finishes after saving.
        await(match::isFinishing);
    }

    /** A remote row kept without a type, as the database allows, opens by its codes' type. */
    @Test
    public void remoteStoredWithoutATypeOpensItsControl() throws Exception {
        MyRemoteControlEntry tv = saveRemote("2-201-1", "TV");
        // Only the type column is cleared. The test passes if the TV control screen can be built
        // from that row.
        tv.setType(null);
        db().getMyRemoteControlEntryDao().update(tv);
        control(remotes(), 0, YKControlTvActivity.class);
    }

    @Test
    public void fanAirConditionerAndCurtainKeysReachTheBlaster() throws Exception {
        saveRemote("6-601-1", "Fan");
        saveRemote("7-701-1", "Air");
        YKInfoListActivity remotes = remotes();
        // Row 0 is the fan and row 1 the air conditioner, in the order saved.
        Activity fanScreen = control(remotes, 0, YKControlFanActivity.class);
        tap(fanScreen.findViewById(ViewIds.powerButton));
        shadowOf(Looper.getMainLooper()).idle();
        // The fan's power key sends exactly the stored power frame.
        assertEquals(new String(frameOf(details("6-601-1"), "power")), new String(lastSent()));

        Activity airScreen = control(remotes, 1, YKControlAirActivity.class);
        int before = blaster.sent.size();
        tap(airScreen.findViewById(ViewIds.airOnButton));
        shadowOf(Looper.getMainLooper()).idle();
        // Each air-conditioner key adds exactly one frame to the blaster's log.
        assertEquals(before + 1, blaster.sent.size());
        tap(airScreen.findViewById(ViewIds.tempUpButton));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 2, blaster.sent.size());
    }

    /** The saved air conditioner: each key sends the code of the state its screen then shows. */
    @Test
    public void airConditionerKeysFromHomeSendTheCodesOfTheStatesShown() throws Exception {
        saveRemote("7-701-1", "Air");
        Activity air = control(remotes(), 0, YKControlAirActivity.class);
        TextView status = air.findViewById(ViewIds.statusText);
        // Each status reads mode, temperature and speed. For example, on gives "r 24 s0"; mode
        // switches to "h 16 s0"; speed makes it s1; up raises it to 17, then 18; down brings it
        // back to 17.
        String[] shown = {"r 24 s0", "h 16 s0", "h 16 s1", "h 17 s1", "h 18 s1", "h 17 s1"};
        int[] keys = {ViewIds.airOnButton, ViewIds.modeButton, ViewIds.speedButton, ViewIds.tempUpButton, ViewIds.tempUpButton, ViewIds.tempDownButton};
        for (int i = 0; i < keys.length; i++) {
            tap(air.findViewById(keys[i]));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(shown[i], status.getText().toString());
            String[] state = shown[i].split(" ");
            // The command key is mode_speed_temperature plus fixed suffixes. For "h 17 s1" the
            // split gives h, 17 and s1, so the key is "h_s1_17_u0_l0_p0".
            assertEquals(new String(frameOf(details("7-701-1"), state[0] + "_" + state[2] + "_" + state[1] + "_u0_l0_p0")), new String(lastSent()));
        }
    }

    /** A cooling-only air conditioner, whose codes hold no other mode, sends its codes too. */
    @Test
    public void coolingOnlyAirConditionerSendsTheCodeOfTheStateShown() throws Exception {
        saveRemote("7-701-1", "Air");
        RemoteControl rc = details("7-701-1");
        // Drops every command whose key has an underscore but does not start with "r_". Keys
        // without an underscore and all "r_" keys stay.
        rc.getRcCommand().keySet().removeIf(key -> key.contains("_") && !key.startsWith("r_"));
        // Writes the trimmed codes back under the same rid before the list is opened, so the
        // screen reads the trimmed set.
        db().getRemoteDetailsEntryDao().insertOrReplace(new RemoteControlBean("7-701-1", new Gson().toJson(rc)));
        Activity air = control(remotes(), 0, YKControlAirActivity.class);
        tap(air.findViewById(ViewIds.airOnButton));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("r 24 s0", ((TextView) air.findViewById(ViewIds.statusText)).getText().toString());
        // With only "r_" codes present, the on key still shows "r 24 s0" and sends
        // "r_s0_24_u0_l0_p0".
        assertEquals(new String(frameOf(rc, "r_s0_24_u0_l0_p0")), new String(lastSent()));
    }

    @Test
    public void learnsAnInfraredKeyAndSavesIt() throws Exception {
        YKAddTypeActivity add = addTypes(remotes());
        GridView types = add.findViewById(ViewIds.typeGrid);
        await(() -> types.getAdapter().getCount() > 6);
        // The last cell of the type grid leads straight to the learning screen for this test's
        // blaster product.
        clickItem(types, types.getAdapter().getCount() - 1);
        YKControlStudyActivity study = next(YKControlStudyActivity.class);
        GridView grid = study.findViewById(ViewIds.studyGrid);
        // The last cell of the study grid starts learning a new key. blasterLearns then makes the
        // blaster report a learned code, and the positive button keeps it.
        clickItem(grid, grid.getAdapter().getCount() - 1);
        blasterLearns(0x14);
        clickDialogButton(Dialog.BUTTON_POSITIVE);
        // Leaving with back is what saves the learned remote, so the database is read only after
        // it.
        tap(study.findViewById(ViewIds.backButton));
        shadowOf(Looper.getMainLooper()).idle();
        MyRemoteControlEntry entry = db().getMyRemoteControlEntryDao().loadAll().get(0);
        // The saved remote takes its name from the "add" extra of the study screen's intent.
        assertEquals(study.getIntent().getStringExtra("add"), entry.getName());
        assertTrue(entry.getStudyKey(), entry.getStudyKey().contains("\"02"));
    }

    /** Learned, curtain and airer remotes opened from the list: after a key is deleted, a new key is added beside the other one. */
    @Test
    public void keyLearnedAfterADeleteKeepsTheOtherKey() throws Exception {
        // Each row holds the screen class, the type stored on the remote (18 and 19 match the type
        // ids the add flow uses for these screens), the third constructor argument, the value for
        // blasterLearns, and the key-grid id.
        Object[][] kinds = {{YKControlStudyActivity.class, -1, null, 0x14, ViewIds.studyGrid},
                {YKControlCurtainActivity.class, 18, "315", 0x19, ViewIds.keyGrid}, {YKControlAirerActivity.class, 19, "315", 0x18, ViewIds.key_grid}};
        for (Object[] kind : kinds) {
            // Every remote starts with two keys, "Key 1" and "Key 2", inserted in this order so
            // list row n is kinds[n].
            db().getMyRemoteControlEntryDao().insert(new MyRemoteControlEntry(null, "Lamp", MAC, (String) kind[2], "{\"Key 1\":\"0201\",\"Key 2\":\"0202\"}", (int) kind[1], null));
        }
        YKInfoListActivity remotes = remotes();
        for (int at = 0; at < kinds.length; at++) {
            Activity screen = control(remotes, at, (Class<? extends Activity>) kinds[at][0]);
            GridView grid = screen.findViewById((int) kinds[at][4]);
            // A long press on the first key opens its dialog, and the negative button deletes "Key
            // 1".
            row(grid, 0).performLongClick();
            clickDialogButton(Dialog.BUTTON_NEGATIVE);
            clickItem(grid, grid.getAdapter().getCount() - 1);
            blasterLearns((int) kinds[at][3]);
            clickDialogButton(Dialog.BUTTON_POSITIVE);
            java.util.Map<?, ?> keys = new Gson().fromJson(db().getMyRemoteControlEntryDao().loadAll().get(at).getStudyKey(), java.util.Map.class);
            // Gson decodes into an order-keeping map. After "Key 1" is gone, the newly learned key
            // is named "Key 3", not "Key 2", so the existing "Key 2" and its code "0202" survive.
            assertEquals(Arrays.asList("Key 2", "Key 3"), new ArrayList<>(keys.keySet()));
            assertEquals("0202", keys.get("Key 2"));
        }
    }

    /** Learned, 433/315, curtain and airer remotes: a key renamed to the other key's name, confirmed despite the warning, leaves both keys and codes. */
    @Test
    public void keyRenamedToAnotherKeysNameKeepsBothKeys() throws Exception {
        // Each row holds the screen class, the stored type, the third constructor argument and the
        // key-grid id; the 433/315 screen uses the gridview id.
        Object[][] kinds = {{YKControlStudyActivity.class, -1, null, ViewIds.studyGrid}, {YKControlStudyBy433or315Activity.class, -1, "315", ViewIds.gridview},
                {YKControlCurtainActivity.class, 18, "315", ViewIds.keyGrid}, {YKControlAirerActivity.class, 19, "315", ViewIds.key_grid}};
        for (Object[] kind : kinds) {
            db().getMyRemoteControlEntryDao().insert(new MyRemoteControlEntry(null, "Lamp", MAC, (String) kind[2], "{\"Key 1\":\"0201\",\"Key 2\":\"0202\"}", (int) kind[1], null));
        }
        YKInfoListActivity remotes = remotes();
        for (int at = 0; at < kinds.length; at++) {
            Activity screen = control(remotes, at, (Class<? extends Activity>) kinds[at][0]);
            // A long press on "Key 1" opens its dialog, and the neutral button opens the rename
            // input.
            row((GridView) screen.findViewById((int) kinds[at][3]), 0).performLongClick();
            clickDialogButton(Dialog.BUTTON_NEUTRAL);
            // The rename dialog's input is found by searching its view tree, since it is looked up
            // by type and not by id.
            editTextIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("Key 2");
            clickDialogButton(Dialog.BUTTON_POSITIVE);
            // Renaming "Key 1" to "Key 2" and confirming leaves the stored JSON byte for byte as
            // inserted.
            assertEquals("{\"Key 1\":\"0201\",\"Key 2\":\"0202\"}", db().getMyRemoteControlEntryDao().loadAll().get(at).getStudyKey());
        }
    }

    /** The blaster list of the add flow, left with its back button, is let go once destroyed. */
    @Test
    public void blasterListLeftWithBackIsNotKept() throws Exception {
        tap(remotes().findViewById(ViewIds.backImage));
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(ViewIds.menu_device_list));
        // Built through a controller here rather than next(), so the test can drive pause, stop
        // and destroy itself.
        org.robolectric.android.controller.ActivityController<YKDeviceListActivity> blasters =
                Robolectric.buildActivity(YKDeviceListActivity.class, GatewaySdkJobsTest.started(YKDeviceListActivity.class)).setup();
        tap(blasters.get().findViewById(ViewIds.backButton));
        blasters.pause().stop().destroy();
        // The stack manager's private activities list must not still hold the destroyed blaster
        // list.
        assertTrue(!((List<?>) field(com.zalsatec.sdk.lskj.act.ActivityStackManager.getInstance(), "activities")).contains(blasters.get()));
    }

    @Test
    public void curtainAndAirerLearn433And315KeysAndSendThem() throws Exception {
        YKInfoListActivity remotes = remotes();
        // Each row holds the screen class, the type id to pick in the grid, the value for
        // blasterLearns and the key-grid id.
        for (Object[] kind : new Object[][]{{YKControlCurtainActivity.class, 18, 0x19, ViewIds.keyGrid}, {YKControlAirerActivity.class, 19, 0x18, ViewIds.key_grid}}) {
            // Each pass runs the add flow again from the same remote list.
            YKAddTypeActivity add = addTypes(remotes);
            final List<?> types = (List<?>) field(add, "deviceTypes");
            await(() -> types.size() > 6);
            int at = 0;
            while (types.get(at) == null || ((com.calvirio.sdk.model.DeviceType) types.get(at)).getTid() != (int) kind[1]) at++;
            clickItem((GridView) add.findViewById(ViewIds.typeGrid), at);
            Activity activity = next((Class<? extends Activity>) kind[0]);
            GridView grid = activity.findViewById((int) kind[3]);
            // The last cell learns a new key, which takes the first grid position, so item 0 below
            // sends it.
            clickItem(grid, grid.getAdapter().getCount() - 1);
            blasterLearns((int) kind[2]);
            clickDialogButton(Dialog.BUTTON_POSITIVE);
            int before = blaster.sent.size();
            clickItem(grid, 0);
            assertEquals(before + 1, blaster.sent.size());
            // The third byte of the frame sent for the key equals the value the blaster learned
            // for that kind.
            assertEquals((byte) (int) kind[2], lastSent()[2]);
        }
    }

    @Test
    public void renamesAndDeletesARemote() throws Exception {
        saveRemote("2-201-1", "TV");
        saveRemote("6-601-2", "Fan");
        YKInfoListActivity list = remotes();
        ListView rows = list.findViewById(ViewIds.remoteList);
        // The long press puts the list into selection, the click selects the row, and only then
        // does the rename button act on it.
        row(rows, 0).performLongClick();
        clickItem(rows, 0);
        tap(list.findViewById(ViewIds.renameButton));
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(ViewIds.etName)).setText("Bedroom TV");
        clickDialogButton(Dialog.BUTTON_POSITIVE);
        // The first inserted remote gets id 1, which is why it is loaded by 1L.
        assertEquals("Bedroom TV", db().getMyRemoteControlEntryDao().load(1L).getName());

        row(rows, 1).performLongClick();
        clickItem(rows, 1);
        tap(list.findViewById(ViewIds.deleteButton));
        shadowOf(Looper.getMainLooper()).idle();
        clickDialogButton(Dialog.BUTTON_POSITIVE);
        assertEquals(1, db().getMyRemoteControlEntryDao().count());
        // Deleting row 1 leaves one row both in the database and in the list's adapter.
        assertEquals(1, rows.getAdapter().getCount());
    }

    /**
     * Home of an account whose gateway, on the LAN, has the blaster as a universal-infrared
     * appliance (control digits 2-4 "02", its MAC in digits 12-24), with the LAN service the
     * application started (Robolectric runs no service by itself).
     */
    HomeActivity homeWithTheBlasterAppliance() throws Exception {
        // The LAN service is built before the gateway and Home, so it is there to find the gateway
        // once it starts.
        lan = GatewaySdkJobsTest.lanService();
        gateway = new GatewayDevice("A1B2C3D4E5F60718", "V1100A180701LMP", "Home", "AABBCCDDEEFF", 1, GatewaySdkJobsTest.KEY, GatewaySdkJobsTest.standinIv());
        // Adds the blaster as one device whose config carries the MAC between fixed digit runs,
        // and a scene on that device.
        gateway.addDevice("09", "B5", "010200000000" + MAC + "00000000", "0Blaster");
        gateway.addScene("05", "09", "Evening");
        // UDP and TCP ports come from system properties set for the test run.
        gateway.start(Integer.getInteger("gateway.udp.port"), Integer.getInteger("gateway.tcp.port"));
        home(gateway);
        // Waits until the application has recorded exactly one B5 device from the LAN.
        GatewaySdkJobsTest.awaitLan(lan, new ArrayList<>(), () -> MyApplication.instance.b5Devices.size() == 1);
        return home;
    }

    @Test
    public void savesTvAndAirConditionerActionsAsABlasterScene() throws Exception {
        saveRemote("2-201-1", "TV");
        saveRemote("7-701-1", "Air");
        AdapterView<?> page = homeWithTheBlasterAppliance().findViewById(R.id.fragment_devcies_lv);
        String appliances = app.getString(R.string.appliance_txt);
        // A one-element array lets the lambda leave the matched row index behind for the click
        // that follows.
        int[] at = new int[1];
        await(() -> {
            for (at[0] = 0; at[0] < page.getAdapter().getCount(); at[0]++) {
                // Returns as soon as a row's name equals the appliance label, with at[0] still on
                // that row.
                if (appliances.contentEquals(((TextView) row(page, at[0]).findViewById(R.id.item_devcies_name_txt)).getText())) return true;
            }
            return false;
        });
        page.performItemClick(row(page, at[0]), at[0], at[0]);
        ListView appliance = next(ApplianceListActivity.class).findViewById(R.id.lv_applicance_list);
        tap(row(appliance, 0).findViewById(R.id.rl_to_control_list));
        // The blaster's scene slots; the fourth one's pen opens its scene.
        tap(row(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 3).findViewById(R.id.set));
        YKSelectInfoListActivity scene = next(YKSelectInfoListActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The TV row opens a key dialog: its first key is chosen and confirmed. The air row then
        // opens YKSetSceneActivity, whose confirm adds the current state.
        clickItem((ListView) scene.findViewById(ViewIds.remoteList), 0);
        clickItem((GridView) ShadowDialog.getLatestDialog().findViewById(ViewIds.keyGrid), 0);
        clickDialogButton(Dialog.BUTTON_POSITIVE);
        clickItem((ListView) scene.findViewById(ViewIds.remoteList), 1);
        Activity air = next(YKSetSceneActivity.class);
        tap(air.findViewById(ViewIds.confirmButton));
        tap(scene.findViewById(ViewIds.saveButton));
        // Runs two seconds of delayed main-thread work so the save can finish sending before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // The scene save ends by sending a frame whose third byte is this fixed value.
        assertEquals(0x27, lastSent()[2]);
        // The scene is kept in preferences under the blaster's MAC plus "-scene", with one entry
        // starting with each remote's name.
        String saved = BaseApplication.getInstance().preferences.getString(MAC + "-scene", "");
        assertTrue(saved, saved.contains("TV-") && saved.contains("Air-"));
    }

    @Test
    public void serviceAnswersTheSceneCodeLookups() throws Exception {
        saveRemote("2-201-1", "TV");
        home(null);
        // Home starts the infrared service by name as it comes up.
        Intent started = null;
        // Drains every started-service intent and keeps the first one naming YKService. started
        // stays null when none does.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            started = started == null && YKService.class.getName().equals(i.getComponent().getClassName()) ? i : started;
        }
        // Robolectric does not run the service by itself, so it is created and started here from
        // Home's own intent.
        Robolectric.buildService(YKService.class, started).create().startCommand(0, 0);
        List<YKinfo> remotes = SceneCodeStore.getInstance().getRemoteInfoList();
        assertEquals("TV", remotes.get(0).getName());
        YKinfo action = remotes.get(0);
        action.setSaveAction("power");
        // The action is stored under the scene key "3-gw".
        SceneCodeStore.getInstance().saveScene("3-gw", Arrays.asList(action));
        // Renaming by remote name with a null first argument also updates the saved scene's entry.
        SceneCodeStore.getInstance().rename(null, "TV", "Bedroom TV");
        assertEquals("Bedroom TV", SceneCodeStore.getInstance().getScene("3-gw").get(0).getName());
        SceneCodeStore.getInstance().deleteScene("3-gw");
        // After deletion, getScene returns null rather than an empty list.
        assertEquals(null, SceneCodeStore.getInstance().getScene("3-gw"));
    }

    @Test
    public void renamesABlasterFromTheManageList() throws Exception {
        tap(remotes().findViewById(ViewIds.deviceManageButton));
        YKDeviceListManageActivity manage = next(YKDeviceListManageActivity.class);
        final ListView rows = manage.findViewById(ViewIds.deviceListView);
        await(() -> rows.getAdapter().getCount() == 1);
        // Tapping the blaster's name opens the rename dialog, whose input is found by searching
        // its view tree.
        tap(row(rows, 0).findViewById(ViewIds.tv_device_name));
        shadowOf(Looper.getMainLooper()).idle();
        editTextIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("Hall blaster");
        clickDialogButton(Dialog.BUTTON_POSITIVE);
        assertEquals("Hall blaster", blaster.getAlias());
    }

    @Test
    public void putsABlasterOnTheWifiAndNamesIt() throws Exception {
        // Placing the blaster in the SDK's air-link list is what lets the Wi-Fi setup find it.
        GizWifiSDK.sharedInstance().inAirLink.add(blaster);
        YKInfoListActivity remotes = remotes();
        tap(remotes.findViewById(ViewIds.backImage));
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(ViewIds.menu_wifi_config));
        YKWifiConfigActivity config = next(YKWifiConfigActivity.class);
        ((EditText) config.findViewById(ViewIds.ssidEdit)).setText("HomeNet");
        ((EditText) config.findViewById(ViewIds.passwordEdit)).setText("secret12");
        tap(config.findViewById(ViewIds.confirmButton));
        await(config::isFinishing);
        // The SSID and password typed into the screen reach the blaster unchanged.
        assertEquals("HomeNet/secret12", blaster.ssid + "/" + blaster.password);
        // Robolectric does not deliver activity results itself. The config screen's result is
        // passed to the remote list by hand, and the list then shows the naming dialog.
        shadowOf(remotes).receiveResult(config.getIntent(), shadowOf(config).getResultCode(), shadowOf(config).getResultIntent());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(ViewIds.nameInput)).setText("Hall blaster");
        clickDialogButton(Dialog.BUTTON_POSITIVE);
        assertEquals("Hall blaster", blaster.getAlias());
    }

    /**
     * Searches depth first, in child order, and returns the first EditText found, the view itself
     * included, or null when there is none.
     */
    static EditText editTextIn(android.view.View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = editTextIn(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}

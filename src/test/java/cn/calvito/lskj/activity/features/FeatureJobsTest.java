package cn.calvito.lskj.activity.features;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.URI;
import java.util.function.BooleanSupplier;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.LAN.LanServiceManager;
import cn.calvito.le_android_sdk.LAN.MainService;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.gateway.GatewayApi;
import cn.calvito.le_android_sdk.network.UdpClient;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.add.device.AddDeviceActivity;
import cn.calvito.lskj.activity.add.switch_on.ui.nopower.SwitchListActivity;
import cn.calvito.lskj.activity.add.switch_on.ui.nopower.SwitchwTwo_AC_TypeActivity;
import cn.calvito.lskj.activity.appliance.ApplianceListActivity;
import cn.calvito.lskj.activity.appliance.item.yuba.YuBaActivity;
import cn.calvito.lskj.activity.detils.area.AreaEditActivity;
import cn.calvito.lskj.activity.detils.share.SharePreActivity;
import cn.calvito.lskj.activity.intelligentswitch.IntelligentSwitch;
import cn.calvito.lskj.activity.intelligentswitch.ToughSwitchActivity;
import cn.calvito.lskj.activity.detils.area.AddAreaActivity;
import cn.calvito.lskj.activity.detils.feedback.FeedBackActivity;
import cn.calvito.lskj.activity.detils.gatewaymanage.GateWayManageActivity;
import cn.calvito.lskj.activity.detils.scene.AddSceneActivity;
import cn.calvito.lskj.activity.detils.settime.SetTimeActivity;
import cn.calvito.lskj.activity.security.SecurityDialogActivity;
import cn.calvito.lskj.activity.security.SecurityListActivity;
import cn.calvito.lskj.activity.security.doorcontact.DoorContactActivity;
import cn.calvito.lskj.activity.sensor.SensorListActivity;
import cn.calvito.lskj.activity.sensor.detail.SensorDetailActivity;

import com.deng.zndj.R;
import com.quanofen.config.ApiConfig;

import standin.CloudServer;
import standin.GatewayDevice;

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
    static final String OFF = "01000000000000000000000000000000";
    SdkApplication app;
    ServiceController<MainService> service;
    CloudServer cloud;
    GatewayDevice gateway;

    @Before
    public void setUp() throws Exception {
        app = SdkApplication.instance;
        cloud = new CloudServer(URI.create(System.getProperty("cloud.url")).getPort(), ApiConfig.appSecret);
        cloud.start();
        Intent main = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (main == null && MainService.class.getName().equals(i.getComponent().getClassName())) {
                main = i;
            }
        }
        service = Robolectric.buildService(MainService.class, main).create();
        await(() -> UdpClient.getInstance().channel != null);
        gateway = new GatewayDevice("A1B2C3D4E5F60718", "V1100A180701LMP", "Home", "AABBCCDDEEFF", 1, null, null);
        gateway.addDevice("01", "05", OFF, "1Desk");
        gateway.addDevice("02", "03", OFF, "1Strip");
        gateway.addDevice("04", "C0", "01000000000000000000000000000000", "0Door");
        gateway.addDevice("05", "C2", "01000000000000000000000000000000", "0Climate");
        gateway.addDevice("06", "B5", "01010000000000000000000000000000", "0Heater");
        gateway.addDevice("08", "B4", "01030000000000000000000000000000", "0Panel");
        gateway.addDevice("07", "C1", "03" + "02FF02FF02FF02FF02FF02FF" + "000000", "0Wall");
        gateway.addScene("21", "0102", "Living");
        gateway.start(Integer.getInteger("gateway.udp.port"), Integer.getInteger("gateway.tcp.port"));
        GatewayApi.getInstance().search((bound, unboundTcp, unboundUdp) -> { }, true);
        await(() -> !app.getLocalGateways().isEmpty());
        LanServiceManager.getInstance(app).sendHeartbeat(app.getLocalGateways().get(0));
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            service.withIntent(i).startCommand(0, 0);
        }
        await(() -> app.lampDevices.size() == 2 && app.sensorDevices.size() == 1 && app.c2Devices.size() == 1 && app.c1Devices.size() == 1);
    }

    @After
    public void tearDown() {
        cloud.stop();
        gateway.stop();
        service.destroy();
    }

    static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.getAsBoolean());
    }

    boolean received(String part) {
        return gateway.received.stream().anyMatch(c -> c.contains(part));
    }

    @Test
    public void addAreaSendsTheChosenLightsUnderTheNewName() throws Exception {
        AddAreaActivity activity = Robolectric.buildActivity(AddAreaActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.activity_add_area_name_edit)).setText("Kitchen");
        activity.findViewById(R.id.all_select_txt).performClick();
        activity.findViewById(R.id.add_area_btn).performClick();
        await(() -> received("-Kitchen"));
        String area = gateway.received.stream().filter(c -> c.endsWith("-Kitchen")).findFirst().get();
        assertTrue(area, area.matches("[0-9A-F]{2}-[0-9A-F]{2}(,[0-9A-F]{2})*-Kitchen"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addSceneSendsNameLightsAndBothTimes() throws Exception {
        AddSceneActivity activity = Robolectric.buildActivity(AddSceneActivity.class).setup().get();
        activity.findViewById(R.id.add_scene_lights_txt).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(pick, 101, new Intent().putExtra("NewLightNum", "0102").putExtra("SelectLightName", "Desk"));
        activity.findViewById(R.id.add_scene_time_open_sti).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetTimeActivity.class.getName(), open.getComponent().getClassName());
        shadowOf(activity).receiveResult(open, 401, new Intent().putExtra("time", "0730").putExtra("weekFlag", "7F"));
        ((EditText) activity.findViewById(R.id.add_scene_name_edit)).setText("Morning");
        activity.findViewById(R.id.add_scene_time_finish_txt).performClick();
        await(() -> received("-Morning-073000"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theTimePickerReturnsTheTimeAndTheWeekMask() {
        Intent intent = new Intent(app, SetTimeActivity.class).putExtra("HourMin", "2215").putExtra("WeekFlag", "7F");
        SetTimeActivity activity = Robolectric.buildActivity(SetTimeActivity.class, intent).setup().get();
        activity.findViewById(R.id.set_time_ok_txt).performClick();
        assertEquals(401, shadowOf(activity).getResultCode());
        assertEquals("2215", shadowOf(activity).getResultIntent().getStringExtra("time"));
        assertEquals("7F", shadowOf(activity).getResultIntent().getStringExtra("weekFlag"));
    }

    @Test
    public void gatewayManagementRenamesTheGateway() throws Exception {
        GateWayManageActivity activity = Robolectric.buildActivity(GateWayManageActivity.class).setup().get();
        activity.onGatewaySelected(app.getLocalGateways().get(0));
        Dialog dialog = activity.delegate.dialog;
        ((EditText) dialog.findViewById(R.id.dialog_edit_name_edit)).setText("Attic");
        dialog.findViewById(R.id.dialog_edit_btn_ok).performClick();
        await(() -> received("Attic"));
    }

    @Test
    public void feedbackIsSentToTheVendorService() throws Exception {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_feed_back_content)).setText("lamp-flickers");
        ((EditText) activity.findViewById(R.id.et_feed_back_phone)).setText("13800000000");
        activity.findViewById(R.id.btn_feed_back_send).performClick();
        await(() -> cloud.feedback.size() == 1);
        assertEquals("lamp-flickers", cloud.feedback.get(0).get("content"));
        assertEquals("13800000000", cloud.feedback.get(0).get("phone"));
    }

    @Test
    public void addingALightTurnsPairingOnUntilTheScreenCloses() throws Exception {
        // A started screen stays below (Home in the app): the app shuts down when its last one goes.
        Robolectric.buildActivity(SetTimeActivity.class).setup();
        ActivityController<AddDeviceActivity> controller = Robolectric.buildActivity(AddDeviceActivity.class).setup();
        AddDeviceActivity activity = controller.get();
        int before = gateway.received.size();
        activity.findViewById(R.id.btn_add_device_tip_next).performClick();
        await(() -> gateway.received.size() == before + 1);
        assertTrue(((TextView) activity.findViewById(R.id.add_num)).getText().toString().contains("0"));
        controller.pause().stop().destroy();
        await(() -> gateway.received.size() == before + 2);
    }

    @Test
    public void theBathHeaterLightBoxSwitchesTheHeaterLight() throws Exception {
        DeviceInfo heater = app.b5Devices.get(0);
        YuBaActivity activity = Robolectric.buildActivity(YuBaActivity.class, new Intent(app, YuBaActivity.class).putExtra("application", heater)).setup().get();
        activity.findViewById(R.id.cb_yb_light).performClick();
        await(() -> received("020105"));
    }

    @Test
    public void theSecurityListOpensTheDoorContactSettings() throws Exception {
        SecurityListActivity activity = Robolectric.buildActivity(SecurityListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.activity_security_lv);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(DoorContactActivity.class.getName(), open.getComponent().getClassName());
        DoorContactActivity door = Robolectric.buildActivity(DoorContactActivity.class, open).setup().get();
        assertEquals("Door", ((EditText) door.findViewById(R.id.activity_door_contact_name_edit)).getText().toString());
    }

    @Test
    public void theSensorListOpensTheSensorDetail() throws Exception {
        SensorListActivity activity = Robolectric.buildActivity(SensorListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.activity_sensor_lv);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(SensorDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("05", open.getStringExtra("DeviceSn"));
        Robolectric.buildActivity(SensorDetailActivity.class, open).setup();
    }

    @Test
    public void editingAnAreaSendsItsNewName() throws Exception {
        await(() -> app.scenes.size() == 1);
        Intent intent = new Intent(app, AreaEditActivity.class).putExtra("Scene", app.scenes.get(0));
        AreaEditActivity activity = Robolectric.buildActivity(AreaEditActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.activity_area_detils_name_edit)).setText("Lounge");
        activity.findViewById(R.id.area_edit_btn).performClick();
        await(() -> received("21-01,02-Lounge"));
    }

    @Test
    public void theApplianceListOpensTheBathHeater() throws Exception {
        ApplianceListActivity activity = Robolectric.buildActivity(ApplianceListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_applicance_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.rl_to_control_list).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(YuBaActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("06", ((DeviceInfo) open.getSerializableExtra("application")).getSn());
    }

    @Test
    public void theTouchPanelOfTheSwitchListSwitchesAllChannelsOn() throws Exception {
        IntelligentSwitch activity = Robolectric.buildActivity(IntelligentSwitch.class).setup().get();
        ListView list = activity.findViewById(R.id.activity_intelligent_switch_lv);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ToughSwitchActivity.class.getName(), open.getComponent().getClassName());
        ToughSwitchActivity panel = Robolectric.buildActivity(ToughSwitchActivity.class, open).setup().get();
        panel.findViewById(R.id.tv_t_s_all_open).performClick();
        await(() -> gateway.state("08").startsWith("02"));
    }

    @Test
    public void theShareScreenShowsTheGatewayQrCode() {
        Intent intent = new Intent(app, SharePreActivity.class).putExtra("qr_code", "{\"code\":\"123456\"}").putExtra("gateInfoId", "A1B2C3D4E5F60718");
        SharePreActivity activity = Robolectric.buildActivity(SharePreActivity.class, intent).setup().get();
        assertTrue(((ImageView) activity.findViewById(R.id.sharePre_activity_img)).getDrawable() != null);
    }

    @Test
    public void theNoPowerSwitchListOpensTheButtonEditorThatRenamesTheSwitch() throws Exception {
        SwitchListActivity activity = Robolectric.buildActivity(SwitchListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_switch_list);
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(SwitchwTwo_AC_TypeActivity.class.getName(), open.getComponent().getClassName());
        SwitchwTwo_AC_TypeActivity editor = Robolectric.buildActivity(SwitchwTwo_AC_TypeActivity.class, open).setup().get();
        ((EditText) editor.findViewById(R.id.edit_switch_edit_name)).setText("Hall");
        editor.findViewById(R.id.ll_switch_edit_finish).performClick();
        await(() -> gateway.deviceRecords().stream().anyMatch(r -> r[0].equals("07") && r[7].contains("Hall")));
    }

    @Test
    public void theAlarmPopupSilencesTheSensorWhenConfirmed() throws Exception {
        // The host plays the alarm sound as a one-second clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent intent = new Intent(app, SecurityDialogActivity.class).putExtra("securityInfo", app.sensorDevices.get(0));
        SecurityDialogActivity activity = Robolectric.buildActivity(SecurityDialogActivity.class, intent).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.security_dialog_contect_txt)).getText().toString().contains("Door"));
        activity.findViewById(R.id.security_dialog_ok_btn).performClick();
        assertTrue(activity.isFinishing());
        await(() -> received("XXXXXXXXXXXXXXXXXXXX60XXXXXXXXXX"));
    }
}

package cn.calvito.lskj.activity.device_control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URI;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.calvito.le_android_sdk.LAN.LanServiceManager;
import cn.calvito.le_android_sdk.LAN.MainService;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.gateway.GatewayApi;
import cn.calvito.le_android_sdk.network.UdpClient;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.device_control.curtain.CurtainActivity;
import cn.calvito.lskj.activity.device_control.curtain.CurtainListActivity;
import cn.calvito.lskj.activity.device_control.other.BedroomLamp.SetTimeActivity;
import cn.calvito.lskj.activity.device_control.ui.DeviceEditListActivity;
import cn.calvito.lskj.activity.device_control.ui.DeviceListActivity;

import com.deng.zndj.R;
import com.quanofen.config.ApiConfig;

import standin.CloudServer;
import standin.GatewayDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device control jobs as Home opens them (light list, edit list, curtain list, bedroom lamp
 * wake time), against the stand-in gateway the app finds and connects to on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class DeviceControlJobsTest {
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
        gateway.addDevice("02", "03", OFF, "2Strip");
        gateway.addDevice("03", "B0", OFF, "0Curtain");
        gateway.start(Integer.getInteger("gateway.udp.port"), Integer.getInteger("gateway.tcp.port"));
        // Home searches the LAN and sends the heartbeat that connects.
        GatewayApi.getInstance().search((bound, unboundTcp, unboundUdp) -> { }, true);
        await(() -> !app.getLocalGateways().isEmpty());
        LanServiceManager.getInstance(app).sendHeartbeat(app.getLocalGateways().get(0));
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            service.withIntent(i).startCommand(0, 0);
        }
        await(() -> app.lampDevices.size() == 2 && app.curtainDevices.size() == 1);
    }

    @After
    public void tearDown() {
        cloud.stop();
        if (gateway != null) {
            gateway.stop();
        }
        if (service != null) {
            service.destroy();
        }
    }

    static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.getAsBoolean());
    }

    static int position(ListView list, String sn) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (sn.equals(((DeviceInfo) list.getAdapter().getItem(i)).getSn())) {
                return i;
            }
        }
        throw new AssertionError("no row for " + sn);
    }

    @Test
    public void theLightListOpensTheLampDialogThatSwitchesTheLampOn() throws Exception {
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_deveice_list);
        list.performItemClick(null, position(list, "01"), 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cb_contorl_dialog_device_on_off).performClick();
        await(() -> gateway.state("01").startsWith("02"));
    }

    @Test
    public void theRgbDialogsBreatheBoxSwitchesBreatheModeAndTheMusicBoxMusicMode() throws Exception {
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_deveice_list);
        list.performItemClick(null, position(list, "02"), 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The mode byte sits at characters 18-19 of the state.
        dialog.findViewById(R.id.cb_breathe_mode).performClick();
        await(() -> gateway.state("02").substring(18, 20).equals("01"));
        dialog.findViewById(R.id.cb_musiu_mode).performClick();
        await(() -> gateway.state("02").substring(18, 20).equals("02"));
    }

    @Test
    public void aLongPressRenamesTheDeviceOnTheGateway() throws Exception {
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_deveice_list);
        int row = position(list, "01");
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_deveice_name)).setText("Reading");
        dialog.findViewById(R.id.iv_type_3).performClick();
        dialog.findViewById(R.id.btn_ok).performClick();
        await(() -> gateway.deviceRecords().stream().anyMatch(r -> r[0].equals("01") && r[7].equals("3Reading")));
        assertEquals("3Reading", app.lampDevices.get(app.lampDevices.indexOf(sn("01"))).getName());
    }

    @Test
    public void theEditListDeletesTheCheckedDevice() throws Exception {
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        list.findViewById(R.id.ll_deveice_edit).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        DeviceEditListActivity activity = Robolectric.buildActivity(DeviceEditListActivity.class, edit).setup().get();
        ListView rows = activity.findViewById(R.id.lv_deveice_edit_list);
        rows.getAdapter().getView(position(rows, "02"), null, rows).findViewById(R.id.llayout_item_deveice_list).performClick();
        activity.findViewById(R.id.ll_deveice_edit_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        await(() -> gateway.deviceRecords().stream().noneMatch(r -> r[0].equals("02")));
    }

    @Test
    public void theCurtainScreenOpensTheCurtainFully() throws Exception {
        CurtainListActivity list = Robolectric.buildActivity(CurtainListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.lv_curtain_list);
        rows.performItemClick(null, 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(CurtainActivity.class.getName(), open.getComponent().getClassName());
        CurtainActivity activity = Robolectric.buildActivity(CurtainActivity.class, open).setup().get();
        activity.findViewById(R.id.btn_curtain_open_all).performClick();
        // Status 02 and brightness 1000 (03E8) at characters 2-5.
        await(() -> gateway.state("03").startsWith("0203E8"));
    }

    @Test
    public void theWakeTimeScreenReturnsTheTimeWithTheWeekendFlag() {
        Intent intent = new Intent(app, SetTimeActivity.class).putExtra("week", "FF").putExtra("time", "073000FF");
        SetTimeActivity activity = Robolectric.buildActivity(SetTimeActivity.class, intent).setup().get();
        ListView weeks = activity.findViewById(R.id.set_time_lv);
        weeks.performItemClick(null, 2, 0);
        activity.findViewById(R.id.set_time_ok_txt).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("073000C1", shadowOf(activity).getResultIntent().getStringExtra("time"));
        assertTrue(activity.isFinishing());
    }

    static DeviceInfo sn(String sn) {
        DeviceInfo probe = new DeviceInfo();
        probe.setSn(sn);
        return probe;
    }
}

package cn.calvito.le_android_sdk;

import android.content.Intent;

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

import java.net.URI;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.calvito.le_android_sdk.Infrare.InfrareCenter;
import cn.calvito.le_android_sdk.cache.GatewayCacheCenter;
import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.LAN.LanServiceManager;
import cn.calvito.le_android_sdk.LAN.MainService;
import cn.calvito.le_android_sdk.NET.UserApi;
import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.gateway.GatewayApi;
import cn.calvito.le_android_sdk.mqtt.MqttManager;
import cn.calvito.le_android_sdk.network.UdpClient;
import cn.calvito.le_android_sdk.protocol.JsonParser;
import cn.calvito.le_android_sdk.update.FirmwareManager;
import cn.calvito.sdk.MyAES.DeviceCrypto;
import cn.calvito.sdk.MyAES.GatewayKeyStore;
import cn.calvito.tools.PrefsUtil;

import com.google.gson.Gson;
import com.quanofen.config.ApiConfig;
import com.quanofen.domain.UserInfoRespon;
import com.quanofen.service.bean.UserBean;
import com.quanofen.domain.ResponseMessage;
import com.quanofen.service.callback.UserInfoCallback;
import com.quanofen.service.user.UserService;

import standin.CloudServer;
import standin.GatewayDevice;
import standin.InfraredDevice;
import standin.MqttBroker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gateway SDK's jobs, run from the app's start (SdkApplication starts MainService) against the
 * stand-in gateway, cloud and broker on this machine; the surefire settings point the app at them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkApplication.class)
public class GatewaySdkJobsTest {
    static final String OFF = "01000000000000000000000000000000";
    static final int UDP = Integer.getInteger("gateway.udp.port");
    static final int TCP = Integer.getInteger("gateway.tcp.port");

    SdkApplication app;
    ServiceController<MainService> service;
    CloudServer cloud;
    GatewayDevice gateway;
    MqttBroker broker;

    @Before
    public void setUp() throws Exception {
        app = (SdkApplication) RuntimeEnvironment.getApplication();
        PrefsUtil.init(app);
        cloud = new CloudServer(URI.create(System.getProperty("cloud.url")).getPort(), ApiConfig.appSecret);
        cloud.start();
        // The app started MainService from onCreate; the host runs it.
        service = Robolectric.buildService(MainService.class, shadowOf(app).getNextStartedService()).create();
        await(() -> UdpClient.getInstance().channel != null);
    }

    @After
    public void tearDown() {
        service.destroy();
        if (gateway != null) {
            gateway.stop();
        }
        cloud.stop();
        if (broker != null) {
            MqttManager.getInstance().disconnect();
            broker.stop();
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

    /** Hands the services the app started (heartbeat intents) to the running MainService. */
    void deliverStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            service.withIntent(intent).startCommand(0, 0);
        }
    }

    GatewayDevice lanGateway(byte[] key, byte[] iv) throws Exception {
        gateway = new GatewayDevice("A1B2C3D4E5F60718", "V1100A180701LMP", "Home", "AABBCCDDEEFF", 1, key, iv);
        gateway.addDevice("01", "0A", OFF, "Lamp");
        gateway.addDevice("02", "0F", "01010000000000000000000000000000", "Switch");
        gateway.addScene("21", "0102", "Evening");
        gateway.start(UDP, TCP);
        return gateway;
    }

    /** Discovery as the home screen runs it, then the heartbeat intent that connects. */
    GatewayInfo discoverAndConnect() throws Exception {
        final ArrayList<GatewayInfo> found = new ArrayList<>();
        GatewayApi.getInstance().search((bound, unboundTcp, unboundUdp) -> found.addAll(bound), true);
        await(() -> !app.getLocalGateways().isEmpty());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(gateway.id, found.get(0).getId());
        LanServiceManager.getInstance(app).sendHeartbeat(found.get(0));
        deliverStartedServices();
        await(() -> app.lampDevices.size() == 1);
        return found.get(0);
    }

    @Test
    public void discoversTheGatewayOnTheLanAndConnects() throws Exception {
        lanGateway(null, null);
        GatewayInfo found = discoverAndConnect();
        assertEquals("Home", found.getTitle());
        assertEquals(1, found.getMode());
        assertEquals(gateway.id, app.currentGateway.getId());
        assertEquals(1, gateway.sessionCount());
        assertTrue(gateway.received.contains("/C150/1"));
    }

    @Test
    public void fetchesDeviceAndSceneListsFromTheGateway() throws Exception {
        lanGateway(null, null);
        discoverAndConnect();
        await(() -> app.scenes.size() == 1);
        assertEquals("Lamp", app.lampDevices.get(0).getName());
        assertEquals("01", app.lampDevices.get(0).getStatus());
        assertEquals("02", app.switchDevices.get(0).getSn());
        assertEquals("Evening", app.scenes.get(0).getName());
        assertEquals(2, app.scenes.get(0).getSumDevices());
    }

    @Test
    public void aLongDeviceListArrivesInAcknowledgedParts() throws Exception {
        lanGateway(null, null);
        for (int sn = 3; sn <= 12; sn++) {
            gateway.addDevice(String.format("%02X", sn), "0A", OFF, "Lamp" + sn);
        }
        final ArrayList<GatewayInfo> found = new ArrayList<>();
        GatewayApi.getInstance().search((bound, unboundTcp, unboundUdp) -> found.addAll(bound), true);
        await(() -> !app.getLocalGateways().isEmpty());
        LanServiceManager.getInstance(app).sendHeartbeat(app.getLocalGateways().get(0));
        deliverStartedServices();
        await(() -> app.lampDevices.size() == 11);
        assertTrue(gateway.received.contains("/C151/1"));
        assertEquals(1, app.switchDevices.size());
    }

    @Test
    public void echoKeepsTheFieldsAControlLeavesUnchanged() throws Exception {
        DeviceInfo panel = new DeviceInfo();
        panel.setSn("03");
        panel.setType("B1");
        panel.setStatus("01");
        panel.setControlStr32("01030000000000000000000000000000");
        app.switchDevices.add(panel);
        // Only the sub field (chars 10-12) changes; status "XX" stays as it was.
        cn.calvito.le_android_sdk.protocol.CommandDispatcher.getInstance().handleCommand("/C002/03-B1-XXXXXXXXXX05");
        assertEquals("01", panel.getStatus());
        assertEquals("05", panel.getSub());
        assertEquals(32, panel.getControlStr32().length());
    }

    @Test
    public void linksAnInfraredBlasterAndListsItsScenesAndTimers() throws Exception {
        InfraredDevice blaster = new InfraredDevice("D1B2C3D4E5F60718", "V1100A180701R01", "Blaster", "AABBCCDDEE03");
        gateway = blaster;
        blaster.addIrScene(1, "Movie");
        blaster.addTimer(2, "01", "0730", "Wake");
        blaster.start(UDP, TCP);
        InfrareCenter center = InfrareCenter.getInstance();
        // As MyApplication does at start.
        center.init(app);
        GatewayApi.getInstance().search((bound, unboundTcp, unboundUdp) -> { }, true);
        await(() -> center.getActions(blaster.id).size() == 1 && center.getScenes(blaster.id).size() == 1);
        assertEquals("Movie", center.getActions(blaster.id).get(0).getName());
        assertEquals(Integer.valueOf(2), center.getScenes(blaster.id).get(0).getId());
        center.getInfrareInfo(blaster.id).rename("Den");
        await(() -> "Den".equals(center.getInfrareInfo(blaster.id).getTitle()));
        assertEquals("Den", blaster.title);
        center.disconnectDevice(blaster.id);
    }

    @Test
    public void remembersTheGatewaysOfAWifiAndBringsThemBackFromTheCache() throws Exception {
        lanGateway(null, null);
        GatewayApi.getInstance().search((bound, unboundTcp, unboundUdp) -> { }, true);
        await(() -> !app.getLocalGateways().isEmpty());
        GatewayCacheCenter.getInstance().restoreCache("HomeWifi");
        assertTrue(PrefsUtil.getInstance().getString("GwCache:HomeWifi").contains(gateway.id));
        // Later, on the same Wi-Fi, before any gateway answers: the home screen restores the cache.
        app.clearGateways();
        GatewayCacheCenter.getInstance().loadCache("HomeWifi");
        GatewayCacheCenter.getInstance().restoreCache("HomeWifi");
        assertEquals(gateway.id, app.getLocalGateways().get(0).getId());
        assertTrue(app.getLocalGateways().get(0).isCache());
    }

    @Test
    public void controlCommandChangesTheGatewayState() throws Exception {
        lanGateway(null, null);
        discoverAndConnect();
        DeviceInfo lamp = app.lampDevices.get(0);
        LanCommandSender.getInstance().buildCommandWithValue(lamp, "02" + "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
        await(() -> gateway.state("01").startsWith("02"));
        await(() -> "02".equals(app.lampDevices.get(0).getStatus()));
        assertEquals(OFF.substring(2), gateway.state("01").substring(2));
    }

    @Test
    public void heartbeatKeepsTheLinkAndASilentGatewayIsReconnected() throws Exception {
        lanGateway(null, null);
        discoverAndConnect();
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        await(() -> gateway.received.contains("/C102/1"));
        gateway.silent = true;
        for (int i = 0; i < 12 && gateway.sessionCount() < 2; i++) {
            ShadowLooper.idleMainLooper(3200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        gateway.silent = false;
        await(() -> gateway.sessionCount() == 2);
    }

    @Test
    public void logsInAndReadsTheAccountFromTheCloud() throws Exception {
        cloud.addAccount("13800000000", "secret");
        final String[] reply = new String[2];
        UserService.loginWithMobile("13800000000", "secret", new StringCallback() {
            public void onSuccess(String s) {
                reply[0] = s;
            }

            public void onError(AppException e) {
                reply[0] = e.getMessage();
            }
        });
        await(() -> reply[0] != null);
        ResponseMessage message = new Gson().fromJson(reply[0], ResponseMessage.class);
        assertTrue(reply[0], message.isSuccess());
        String token = new Gson().fromJson(new Gson().toJson(message.getResult()), UserBean.class).getToken();
        final UserInfoRespon[] info = new UserInfoRespon[1];
        UserService.loadUserInfo(token, new UserInfoCallback() {
            public void onUserInfo(UserInfoRespon respon) {
                info[0] = respon;
            }

            public void onFailure(String error) {
            }
        });
        await(() -> info[0] != null);
        assertEquals("13800000000", info[0].getResult().getMobile());
        // The old API's login answers with a redirect that carries the token.
        new UserApi().loginByUserInfo("13800000000", "secret", new StringCallback() {
            public void onSuccess(String s) {
                reply[1] = s;
            }

            public void onError(AppException e) {
                reply[1] = "error";
            }
        });
        await(() -> reply[1] != null);
        assertEquals(32, JsonParser.parse(reply[1]).get("access_token").length());
        UserService.loginWithMobile("13800000000", "wrong", new StringCallback() {
            public void onSuccess(String s) {
                reply[0] = s;
            }

            public void onError(AppException e) {
            }
        });
        reply[0] = null;
        await(() -> reply[0] != null);
        assertFalse(new Gson().fromJson(reply[0], ResponseMessage.class).isSuccess());
    }

    @Test
    public void relaysACommandThroughTheBroker() throws Exception {
        URI mqtt = URI.create(System.getProperty("mqtt.broker"));
        broker = new MqttBroker();
        broker.start(mqtt.getPort());
        byte[] localKey = "k3y0f7h3g4t3w4y!".getBytes("US-ASCII");
        gateway = new GatewayDevice("B1B2C3D4E5F60718", "V1200A180701LMP", "Remote", "AABBCCDDEE01", 1, localKey,
                standinIv());
        gateway.addDevice("01", "0A", OFF, "Lamp");
        gateway.connectBroker(mqtt.toString());
        cloud.addAccount("13800000001", "secret");
        cloud.bindGateway("13800000001", gateway);
        app.setToken(loginToken("13800000001"));
        app.userId = "10000";
        app.password = "secret";
        app.clientKey = "app";
        GatewayInfo remote = new GatewayInfo();
        remote.setId(gateway.id);
        remote.setVer(gateway.ver);
        remote.setMode(2);
        remote.setStatus("1");
        remote.setNewKey(localKey);
        LanServiceManager.getInstance(app).sendHeartbeat(remote);
        deliverStartedServices();
        await(() -> app.lampDevices.size() == 1);
        assertTrue(MqttManager.getInstance().getMqttClient().isConnected());
        LanCommandSender.getInstance().sendCommand(app.lampDevices.get(0), "/C002/01-0A-02XXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
        await(() -> gateway.state("01").startsWith("02"));
        await(() -> "02".equals(app.lampDevices.get(0).getStatus()));
    }

    @Test
    public void pollsARemoteGatewayThroughTheCloudAndControlsItThere() throws Exception {
        gateway = new GatewayDevice("E1B2C3D4E5F60718", "V1100A180701LMP", "Cabin", "AABBCCDDEE04", 1, null, null);
        gateway.addDevice("01", "0A", OFF, "Lamp");
        cloud.addAccount("13800000002", "secret");
        cloud.bindGateway("13800000002", gateway);
        app.setToken(loginToken("13800000002"));
        GatewayInfo remote = new GatewayInfo();
        remote.setId(gateway.id);
        remote.setVer(gateway.ver);
        remote.setMode(2);
        remote.setStatus("1");
        LanServiceManager.getInstance(app).sendHeartbeat(remote);
        deliverStartedServices();
        await(() -> app.lampDevices.size() == 1);
        LanCommandSender.getInstance().sendCommand(app.lampDevices.get(0), "/C002/01-0A-02XXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
        await(() -> gateway.state("01").startsWith("02"));
        // The next 4 s poll sees the gateway's newer update time and fetches its devices again.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        await(() -> "02".equals(app.lampDevices.get(0).getStatus()));
    }

    @Test
    public void checksTheFirmwareVersionOfAFoundGateway() throws Exception {
        gateway = new GatewayDevice("C1B2C3D4E5F60718", "V1100A180701SFW", "Old", "AABBCCDDEE02", 1, null, null);
        gateway.start(UDP, TCP);
        cloud.addFirmware("SFW", "190301", new byte[]{1, 2, 3, 4});
        GatewayApi.getInstance().search((bound, unboundTcp, unboundUdp) -> { }, true);
        await(() -> !app.getLocalGateways().isEmpty());
        GatewayInfo found = app.getLocalGateways().get(0);
        await(() -> FirmwareManager.getInstance().getUpdateInfo(found) != null);
        assertTrue(FirmwareManager.getInstance().needsUpdate(found));
        assertTrue(FirmwareManager.getInstance().getLocalFirmwareFile(found).exists());
    }

    @Test
    public void fetchesTheGatewayKeyAndTalksAesWithTheBoundGateway() throws Exception {
        byte[] key = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
        byte[] iv = {16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1};
        lanGateway(key, iv);
        cloud.addAccount("user@example.org", "secret");
        cloud.bindGateway("user@example.org", gateway);
        final String token = loginToken("user@example.org");
        GatewayKeyStore.getInstance(app).deleteAll();
        // As the login screen does after login: fetch the keys of the account's gateways.
        assertTrue(DeviceCrypto.syncGatewayKeys(app, token));
        GatewayInfo found = discoverAndConnect();
        assertEquals(3, found.getMode());
        assertTrue(found.isBind);
        assertEquals("Lamp", app.lampDevices.get(0).getName());
        assertFalse(DeviceCrypto.syncGatewayKeys(app, "bad-token"));
        // The key store outlives the test (a singleton on one database): leave no key behind.
        GatewayKeyStore.getInstance(app).deleteAll();
    }

    /** The old API's login, as LoginActivity runs it: the token comes in the redirect. */
    String loginToken(String account) throws Exception {
        final String[] reply = new String[1];
        StringCallback callback = new StringCallback() {
            public void onSuccess(String s) {
                reply[0] = s;
            }

            public void onError(AppException e) {
                reply[0] = "";
            }
        };
        if (account.contains("@")) {
            new UserApi().loginByEmail(account, "secret", 0, callback);
        } else {
            new UserApi().loginByUserInfo(account, "secret", callback);
        }
        await(() -> reply[0] != null);
        return JsonParser.parse(reply[0]).get("access_token");
    }

    static byte[] standinIv() {
        String hex = System.getProperty("aes.v1.iv");
        byte[] out = new byte[16];
        for (int i = 0; i < 16; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }
}

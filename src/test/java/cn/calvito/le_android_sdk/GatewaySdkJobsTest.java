/*
 * Robolectric tests that drive the SDK against a local CloudServer, GatewayDevice and MqttBroker,
 * which listen on ports taken from system properties. setUp starts the cloud and builds the
 * MainService the application asked to start. Helpers sign in through LoginActivity, hand later
 * service starts to that running service, and poll by idling the main looper and sleeping until a
 * condition holds. tearDown stops whatever a test created, then empties the shared key store so no
 * key carries into the next test.
 */
package cn.calvito.le_android_sdk;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.calvito.le_android_sdk.Infrare.InfrareCenter;
import cn.calvito.le_android_sdk.cache.GatewayCacheCenter;
import cn.calvito.le_android_sdk.LAN.GatewayCommandSender;
import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.LAN.LanServiceManager;
import cn.calvito.le_android_sdk.LAN.MainService;
import cn.calvito.le_android_sdk.NET.DeviceApi;
import cn.calvito.le_android_sdk.NET.UserApi;
import cn.calvito.le_android_sdk.NET.http.RequestManager;
import cn.calvito.le_android_sdk.NET.http.callback.JsonCallback;
import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.NET.http.entity.Request;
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
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.device_control.ui.DeviceListActivity;
import cn.calvito.lskj.activity.home.HomeActivity;
import cn.calvito.lskj.activity.login.LoginActivity;
import cn.calvito.theme.view.LeEditText;
import cn.calvito.tools.PrefsUtil;

import com.deng.zndj.R;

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
import static cn.calvito.lskj.StartJobsTest.row;
import static cn.calvito.lskj.StartJobsTest.tap;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gateway SDK's jobs, run from the app's start (SdkApplication starts MainService) against the
 * stand-in gateway, cloud and broker on this machine; the surefire settings point the app at them.
 * The jobs a user does start at Home after a sign-in; the others check the SDK's protocol rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkApplication.class)
public class GatewaySdkJobsTest {
    /**
     * A 32-character control string used as each lamp's starting state; one test checks that
     * switching a lamp leaves every character from index 2 onward equal to this.
     */
    static final String OFF = "01000000000000000000000000000000";
    /**
     * Integer.getInteger gives null when the property is unset, and unboxing that null to int
     * fails while the class is initialised, so both ports must be set for any test to run.
     */
    static final int UDP = Integer.getInteger("gateway.udp.port");
    static final int TCP = Integer.getInteger("gateway.tcp.port");

    SdkApplication app;
    ServiceController<MainService> service;
    /**
     * Created and started fresh in each setUp, on the port of the cloud.url property, so the app's
     * configured cloud URL reaches this server.
     */
    CloudServer cloud;
    /**
     * Set only by the tests that build a gateway; it stays null otherwise, and tearDown stops it
     * only when it is set.
     */
    GatewayDevice gateway;
    /**
     * Set only by the MQTT tests; when it is set, tearDown disconnects the app's MQTT client
     * before stopping it.
     */
    MqttBroker broker;
    /** Home, where a test starts from it, and the other services the app started meanwhile. */
    HomeActivity home;
    /**
     * Filled by awaitLan with every started-service intent that is not for MainService, so those
     * starts are consumed rather than left in the queue.
     */
    final List<Intent> others = new ArrayList<>();
    /** A bound gateway's own key, as the cloud hands it to the app. */
    public static final byte[] KEY = {'k', '3', 'y', '0', 'f', '7', 'h', '3', 'g', '4', 't', '3', 'w', '4', 'y', '!'};

    @Before
    public void setUp() throws Exception {
        // Robolectric provides the application named in @Config: SdkApplication by default,
        // MyApplication for the tests that override it.
        app = (SdkApplication) RuntimeEnvironment.getApplication();
        // Must run before any code calls PrefsUtil.getInstance, which the cache test reads.
        PrefsUtil.init(app);
        cloud = new CloudServer(URI.create(System.getProperty("cloud.url")).getPort(), ApiConfig.appSecret);
        cloud.start();
        // Consumes the service starts queued by the application's onCreate, so later helpers see
        // only starts made afterwards.
        service = lanService();
    }

    /** The LAN service the application started from onCreate, run by the test as the host would (Robolectric runs none by itself). */
    public static ServiceController<MainService> lanService() throws Exception {
        // Stays null when no MainService start was queued; buildService then gets a null intent.
        Intent main = null;
        // Drains the whole started-service queue, keeping only the first MainService intent; every
        // other queued start is discarded.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            main = main == null && MainService.class.getName().equals(i.getComponent().getClassName()) ? i : main;
        }
        // create() runs only onCreate; intents delivered later go through startCommand on this
        // same controller.
        ServiceController<MainService> service = Robolectric.buildService(MainService.class, main).create();
        // Returns only after UdpClient has a channel, so a test's first search is not sent before
        // the service has one.
        await(() -> UdpClient.getInstance().channel != null);
        return service;
    }

    /**
     * Signs in on the login screen an account that owns the gateway, if one is given (the login
     * fetches its key), and opens Home from the intent the login starts.
     */
    public static HomeActivity signedInHomeOwning(CloudServer cloud, GatewayDevice owned) throws Exception {
        // Each call adds the same phone account; when a gateway is passed, it is bound to that
        // account before the login, so the login can fetch its key.
        cloud.addAccount("13800138000", "secret1");
        if (owned != null) {
            cloud.bindGateway("13800138000", owned);
        }
        // setup() takes the login screen through create, start and resume, so its views exist for
        // the text fields below.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone_edit)).setText("13800138000");
        ((LeEditText) login.findViewById(R.id.login_pwd_edit)).setText("secret1");
        // A real tap on the enter button, so the login runs as it does for a user and then asks to
        // start Home.
        tap(login.findViewById(R.id.login_enter_btn));
        // Home is built from the intent the login asked for, so any extras the login put on it
        // reach Home.
        return Robolectric.buildActivity(HomeActivity.class, started(HomeActivity.class)).setup().get();
    }

    /**
     * Waits for the condition, handing each start of the LAN service the app asks for to the
     * running one; the other services it starts meanwhile are added to others.
     */
    public static void awaitLan(ServiceController<MainService> lan, List<Intent> others, BooleanSupplier condition) throws Exception {
        // At most 600 rounds, each advancing the looper clock 10 ms and sleeping 10 ms of real
        // time, so the wait gives up after at least six real seconds.
        for (int round = 0; round < 600; round++) {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (MainService.class.getName().equals(i.getComponent().getClassName())) {
                    // Delivers each new MainService start to the already running service, as the
                    // system would, instead of building a second service.
                    lan.withIntent(i).startCommand(0, 0);
                } else {
                    others.add(i);
                }
            }
            // Checked after the queue is drained, so work started by the service's last step is
            // delivered before the condition is tested.
            if (condition.getAsBoolean()) {
                return;
            }
            // Advancing the clock lets delayed main-thread tasks run; the real sleep gives the
            // SDK's background threads time to progress.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // Reached only when the condition stayed false through every round.
        throw new AssertionError("timed out");
    }

    /** The next start of that screen the app asked for, waited for; screens started meanwhile are skipped. */
    public static Intent started(Class<? extends Activity> screen) throws Exception {
        // At most 300 rounds of 100 ms looper time each, so about 30 s of looper time pass before
        // it gives up.
        for (int round = 0; round < 300; round++) {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                // Intents with no component are skipped without a null failure; starts of other
                // screens are taken from the queue and lost.
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    return i;
                }
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Home of the account that owns the gateway, once it has the gateway's lamp. */
    HomeActivity homeWithTheGateway() throws Exception {
        // Kept in the field so tearDown can stop its LAN service and finish it.
        home = signedInHomeOwning(cloud, gateway);
        // Returns once the app has exactly one lamp, the one lanGateway or the test adds to the
        // gateway.
        awaitLan(service, others, () -> app.lampDevices.size() == 1);
        return home;
    }

    /** Switches the first lamp from Home as a user does: the lights row, the lamp's row, its dialog's switch. */
    static void switchTheFirstLamp(HomeActivity home) throws Exception {
        // The first row of Home's device list is clicked as the lights row, which asks to start
        // DeviceListActivity.
        AdapterView<?> page = home.findViewById(R.id.fragment_devcies_lv);
        page.performItemClick(row(page, 0), 0, 0);
        // The list screen is built from the intent Home asked for, then its first lamp row is
        // clicked, which shows that lamp's dialog.
        ListView lamps = Robolectric.buildActivity(DeviceListActivity.class, started(DeviceListActivity.class)).setup().get().findViewById(R.id.lv_deveice_list);
        lamps.performItemClick(row(lamps, 0), 0, 0);
        // Only the latest dialog is searched, so this relies on the lamp dialog being the last one
        // shown.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.cb_contorl_dialog_device_on_off));
    }

    @After
    public void tearDown() {
        // home is null in the tests that never open Home, so this step is skipped there.
        if (home != null) {
            home.stopLanService(); // a finished Home stays a LAN listener
            home.finish();
        }
        // Destroyed after Home stops its LAN service, so nothing calls into a destroyed service.
        service.destroy();
        if (gateway != null) {
            gateway.stop();
        }
        cloud.stop();
        // The MQTT client is disconnected before the broker stops, so it does not lose its broker
        // mid-session.
        if (broker != null) {
            MqttManager.getInstance().disconnect();
            broker.stop();
        }
        // The key store outlives the test (a singleton on one database): leave no key behind.
        GatewayKeyStore.getInstance(app).deleteAll();
    }

    /**
     * At most 400 checks, each after idling the looper and sleeping 20 ms, which is about eight
     * real seconds.
     */
    static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            // The no-argument idle runs only the tasks already due and does not move the clock;
            // tests that need delayed tasks advance it themselves.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // One last idle before the assert, so a condition met by tasks queued during the final
        // sleep still passes.
        ShadowLooper.idleMainLooper();
        // A condition still false after the last round fails the test with the message "timed
        // out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Hands the services the app started (heartbeat intents) to the running MainService. */
    void deliverStartedServices() {
        Intent intent;
        // Every queued start goes to MainService whatever its component, unlike awaitLan, which
        // sorts them.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            service.withIntent(intent).startCommand(0, 0);
        }
    }

    /**
     * With a null key and iv the gateway is built without them; with a key and iv it uses those.
     */
    GatewayDevice lanGateway(byte[] key, byte[] iv) throws Exception {
        // Stored in the field so tearDown stops it.
        gateway = new GatewayDevice("A1B2C3D4E5F60718", "V1100A180701LMP", "Home", "AABBCCDDEEFF", 1, key, iv);
        // Both devices start from a state string: the lamp from OFF, the switch from its own
        // literal.
        gateway.addDevice("01", "0A", OFF, "Lamp");
        gateway.addDevice("02", "0F", "01010000000000000000000000000000", "Switch");
        gateway.addScene("21", "0102", "Evening");
        // Listens on the UDP and TCP ports the app is configured for, so the app's LAN search
        // finds it.
        gateway.start(UDP, TCP);
        return gateway;
    }

    /** Discovery as the home screen runs it, then the heartbeat intent that connects. */
    GatewayInfo discoverAndConnect() throws Exception {
        // Collects only the first list the search callback gets, the bound gateways; the other two
        // lists are ignored.
        final ArrayList<GatewayInfo> found = new ArrayList<>();
        GatewayApi.getInstance().search((bound, unboundTcp, unboundUdp) -> found.addAll(bound), true);
        await(() -> !app.getLocalGateways().isEmpty());
        // Two seconds of looper time let delayed tasks from the search run before found is read;
        // found.get(0) throws when nothing was added.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(gateway.id, found.get(0).getId());
        // The heartbeat asks the app to start the LAN service, and the next line hands that start
        // to MainService, which opens the link.
        LanServiceManager.getInstance(app).sendHeartbeat(found.get(0));
        deliverStartedServices();
        await(() -> app.lampDevices.size() == 1);
        return found.get(0);
    }

    @Test
    public void discoversTheGatewayOnTheLanAndConnects() throws Exception {
        // Null key and iv, so this gateway is built without them.
        lanGateway(null, null);
        GatewayInfo found = discoverAndConnect();
        assertEquals("Home", found.getTitle());
        assertEquals(1, found.getMode());
        // The gateway found on the LAN also becomes the app's current gateway.
        assertEquals(gateway.id, app.currentGateway.getId());
        // Exactly one session, so connecting did not open a second link.
        assertEquals(1, gateway.sessionCount());
        assertTrue(gateway.received.contains("/C150/1"));
    }

    @Test
    public void aLongDeviceListArrivesInAcknowledgedParts() throws Exception {
        lanGateway(null, null);
        // sn runs from 3 to 12 and is formatted as two hex digits, "03" to "0C": ten more lamps,
        // so with lamp "01" the app must end with 11 lamps and one switch.
        for (int sn = 3; sn <= 12; sn++) {
            gateway.addDevice(String.format("%02X", sn), "0A", OFF, "Lamp" + sn);
        }
        final ArrayList<GatewayInfo> found = new ArrayList<>();
        GatewayApi.getInstance().search((bound, unboundTcp, unboundUdp) -> found.addAll(bound), true);
        await(() -> !app.getLocalGateways().isEmpty());
        LanServiceManager.getInstance(app).sendHeartbeat(app.getLocalGateways().get(0));
        deliverStartedServices();
        // All 11 lamps must arrive before the command assert below is checked.
        await(() -> app.lampDevices.size() == 11);
        assertTrue(gateway.received.contains("/C151/1"));
        assertEquals(1, app.switchDevices.size());
    }

    @Test
    public void echoKeepsTheFieldsAControlLeavesUnchanged() throws Exception {
        // The panel is put into switchDevices by hand, so no gateway or network is needed for the
        // command to find it.
        DeviceInfo panel = new DeviceInfo();
        panel.setSn("03");
        panel.setType("B1");
        panel.setStatus("01");
        panel.setControlStr32("01030000000000000000000000000000");
        app.switchDevices.add(panel);
        // Only the sub field (chars 10-12) changes; status "XX" stays as it was.
        cn.calvito.le_android_sdk.protocol.CommandDispatcher.getInstance().handleCommand("/C002/03-B1-XXXXXXXXXX05");
        // The status stays "01" although the command carries "XX" in that place.
        assertEquals("01", panel.getStatus());
        assertEquals("05", panel.getSub());
        // The merged control string keeps its full 32 characters.
        assertEquals(32, panel.getControlStr32().length());
    }

    @Test
    public void linksAnInfraredBlasterAndListsItsScenesAndTimers() throws Exception {
        // An InfraredDevice goes into the gateway field, so tearDown stops it like any gateway.
        InfraredDevice blaster = new InfraredDevice("D1B2C3D4E5F60718", "V1100A180701R01", "Blaster", "AABBCCDDEE03");
        gateway = blaster;
        blaster.addIrScene(1, "Movie");
        // The blaster holds one IR scene and one timer; the asserts below read the scene through
        // getActions and the timer, id 2, through getScenes.
        blaster.addTimer(2, "01", "0730", "Wake");
        blaster.start(UDP, TCP);
        InfrareCenter center = InfrareCenter.getInstance();
        // As MyApplication does at start.
        center.init(app);
        // The search callback does nothing; the results are read through InfrareCenter.
        GatewayApi.getInstance().search((bound, unboundTcp, unboundUdp) -> { }, true);
        await(() -> center.getActions(blaster.id).size() == 1 && center.getScenes(blaster.id).size() == 1);
        assertEquals("Movie", center.getActions(blaster.id).get(0).getName());
        assertEquals(Integer.valueOf(2), center.getScenes(blaster.id).get(0).getId());
        // Renamed through the app's record; the await and the assert after it check that the new
        // title reaches both the app and the blaster.
        center.getInfrareInfo(blaster.id).rename("Den");
        await(() -> "Den".equals(center.getInfrareInfo(blaster.id).getTitle()));
        assertEquals("Den", blaster.title);
        // Disconnected so the link to the blaster does not outlast the test.
        center.disconnectDevice(blaster.id);
    }

    @Test
    public void remembersTheGatewaysOfAWifiAndBringsThemBackFromTheCache() throws Exception {
        lanGateway(null, null);
        GatewayApi.getInstance().search((bound, unboundTcp, unboundUdp) -> { }, true);
        await(() -> !app.getLocalGateways().isEmpty());
        // Called once gateways are known, this leaves a preference under "GwCache:HomeWifi" that
        // holds the gateway's id.
        GatewayCacheCenter.getInstance().restoreCache("HomeWifi");
        assertTrue(PrefsUtil.getInstance().getString("GwCache:HomeWifi").contains(gateway.id));
        // Later, on the same Wi-Fi, before any gateway answers: the home screen restores the cache.
        app.clearGateways();
        GatewayCacheCenter.getInstance().loadCache("HomeWifi");
        GatewayCacheCenter.getInstance().restoreCache("HomeWifi");
        assertEquals(gateway.id, app.getLocalGateways().get(0).getId());
        // A gateway restored this way reports isCache as true.
        assertTrue(app.getLocalGateways().get(0).isCache());
    }

    @Test
    @Config(application = MyApplication.class)
    public void controlCommandChangesTheGatewayState() throws Exception {
        // Built with KEY and the iv from the aes.v1.iv property, under MyApplication, so the
        // control goes through the sign-in and Home path.
        lanGateway(KEY, standinIv());
        switchTheFirstLamp(homeWithTheGateway());
        // The gateway must change first; only then is the app's copy of the lamp expected to
        // follow.
        await(() -> gateway.state("01").startsWith("02"));
        awaitLan(service, others, () -> "02".equals(app.lampDevices.get(0).getStatus()));
        // Switching changes only the first two characters of the lamp's state; the rest must still
        // equal OFF.
        assertEquals(OFF.substring(2), gateway.state("01").substring(2));
    }

    @Test
    public void aLinkStoppedWhileItOpensLetsTheNextHeartbeatConnect() throws Exception {
        lanGateway(null, null);
        GatewayApi.getInstance().search((bound, unboundTcp, unboundUdp) -> { }, true);
        await(() -> !app.getLocalGateways().isEmpty());
        LanServiceManager.getInstance(app).sendHeartbeat(app.getLocalGateways().get(0));
        deliverStartedServices();
        // Stopped at once, as MainService's 999 does, while the link is still opening.
        cn.calvito.le_android_sdk.protocol.GatewayManager.getInstance().setReconnect(false);
        // The gateway must have seen that first session open.
        await(() -> gateway.sessionCount() == 1);
        // Real time for the stopped link's threads to run before the second heartbeat.
        Thread.sleep(200);
        LanServiceManager.getInstance(app).sendHeartbeat(app.getLocalGateways().get(0));
        deliverStartedServices();
        // The second heartbeat must still connect and fetch the lamp, although reconnecting was
        // turned off.
        await(() -> app.lampDevices.size() == 1);
    }

    @Test
    public void heartbeatKeepsTheLinkAndASilentGatewayIsReconnected() throws Exception {
        lanGateway(null, null);
        discoverAndConnect();
        // Twenty seconds of looper time let the app's periodic heartbeats run on the live link.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        await(() -> gateway.received.contains("/C102/1"));
        gateway.silent = true;
        // Up to 12 steps of 3.2 s of looper time, 38.4 s in all, stopping early once the gateway
        // sees a second session.
        for (int i = 0; i < 12 && gateway.sessionCount() < 2; i++) {
            ShadowLooper.idleMainLooper(3200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // Answering again before the await, so the reconnect can complete.
        gateway.silent = false;
        await(() -> gateway.sessionCount() == 2);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void logsInAndReadsTheAccountFromTheCloud() throws Exception {
        cloud.addAccount("13800000000", "secret");
        final String[] reply = new String[2];
        StringCallback login = new StringCallback() {
            public void onSuccess(String s) {
                reply[0] = s;
            }

            public void onError(AppException e) {
                reply[0] = e.getMessage();
            }
        };
        UserService.loginWithMobile("13800000000", "secret", login);
        await(() -> reply[0] != null);
        // The request manager keeps no request that has answered.
        java.lang.reflect.Field byTag = RequestManager.class.getDeclaredField("requestsByTag");
        byTag.setAccessible(true);
        java.util.Map<String, List<Request>> kept = (java.util.Map<String, List<Request>>) byTag.get(RequestManager.getInstance());
        // No list in the map may still hold the request whose callback is this login.
        assertFalse(kept.values().stream().flatMap(List::stream).anyMatch(r -> r.callback == login));
        ResponseMessage message = new Gson().fromJson(reply[0], ResponseMessage.class);
        assertTrue(reply[0], message.isSuccess());
        // The result is turned back into JSON and parsed as UserBean, because ResponseMessage
        // holds it as a generic object.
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
        // The token parsed from the redirect reply must be 32 characters long.
        assertEquals(32, JsonParser.parse(reply[1]).get("access_token").length());
        // onError leaves reply[0] alone, so a refused login must arrive through onSuccess with
        // isSuccess false, or the await below times out.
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
    public void aSceneOrGatewayListTheCloudRefusesReachesTheCallerAsAnError() throws Exception {
        // The token is set to "expired" so that the cloud refuses both list requests.
        app.setToken("expired");
        final AppException[] error = new AppException[2];
        DeviceApi.getSceneList("A1B2C3D4E5F60718", keepingError(error, 0));
        DeviceApi.getGatewayList(keepingError(error, 1));
        // Waits until both callbacks have kept an error.
        await(() -> error[0] != null && error[1] != null);
        assertEquals("USER_TOKEN_INVALID", error[0].getMessage());
        assertEquals("USER_TOKEN_INVALID", error[1].getMessage());
    }

    /** A list callback that keeps the error it is given in error[index]. */
    static <T> JsonCallback<T> keepingError(AppException[] error, int index) {
        // onSuccess does nothing, so a list the cloud accepts leaves its slot null and the
        // caller's await times out.
        return new JsonCallback<T>() {
            public void onError(AppException e) {
                error[index] = e;
            }

            public void onSuccess(T list) {
            }
        };
    }

    @Test
    public void relaysACommandThroughTheBroker() throws Exception {
        // The broker listens on the port taken from the mqtt.broker property.
        URI mqtt = URI.create(System.getProperty("mqtt.broker"));
        broker = new MqttBroker();
        broker.start(mqtt.getPort());
        // A 16-byte key taken from the ASCII bytes of a 16-character string.
        byte[] localKey = "k3y0f7h3g4t3w4y!".getBytes("US-ASCII");
        gateway = new GatewayDevice("B1B2C3D4E5F60718", "V1200A180701LMP", "Remote", "AABBCCDDEE01", 1, localKey,
                standinIv());
        gateway.addDevice("01", "0A", OFF, "Lamp");
        // This gateway is never started on the UDP and TCP ports, so the app can reach it only
        // through the broker.
        gateway.connectBroker(mqtt.toString());
        cloud.addAccount("13800000001", "secret");
        cloud.bindGateway("13800000001", gateway);
        // The token comes from the old login API, as loginToken does it.
        app.setToken(loginToken("13800000001"));
        // Account fields set directly on the app, since this test opens no login screen.
        app.userId = "10000";
        app.password = "secret";
        app.clientKey = "app";
        // The heartbeat goes to a mode-2 record of the gateway, not one found on the LAN.
        LanServiceManager.getInstance(app).sendHeartbeat(onlineRemote(gateway, localKey));
        deliverStartedServices();
        await(() -> app.lampDevices.size() == 1);
        assertTrue(MqttManager.getInstance().getMqttClient().isConnected());
        // The command is sent straight through LanCommandSender; the two awaits then check the
        // gateway's state first and the app's copy second.
        LanCommandSender.getInstance().sendCommand(app.lampDevices.get(0), "/C002/01-0A-02XXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
        await(() -> gateway.state("01").startsWith("02"));
        await(() -> "02".equals(app.lampDevices.get(0).getStatus()));
        // A scene switched on at another of the account's gateways reaches that gateway, under its key.
        byte[] officeKey = "0ff1c3g4t3w4yk3y".getBytes("US-ASCII");
        // A second gateway with its own key, also reachable only through the broker.
        GatewayDevice other = new GatewayDevice("C1B2C3D4E5F60718", "V1200A180701LMP", "Office", "AABBCCDDEE02", 1, officeKey,
                standinIv());
        other.addDevice("01", "0A", OFF, "Lamp");
        other.addScene("21", "01", "Evening");
        other.connectBroker(mqtt.toString());
        try {
            // Pairing scene "21" must switch that gateway's lamp, which shows the command reached
            // it under its own key.
            GatewayCommandSender.getInstance().sendPairing(onlineRemote(other, officeKey), "21");
            await(() -> other.state("01").startsWith("02"));
        } finally {
            // other is not kept in a field, so it is stopped here even when the await fails.
            other.stop();
        }
    }

    /** The app's record of an online gateway of the account, reached through the cloud (mode 2) under its key. */
    static GatewayInfo onlineRemote(GatewayDevice device, byte[] key) {
        // Fills in only what the shown callers need: id, version, mode 2, status "1" and the key.
        GatewayInfo remote = new GatewayInfo();
        remote.setId(device.id);
        remote.setVer(device.ver);
        remote.setMode(2);
        remote.setStatus("1");
        remote.setNewKey(key);
        return remote;
    }

    @Test
    @Config(application = MyApplication.class)
    public void pollsARemoteGatewayThroughTheCloudAndControlsItThere() throws Exception {
        // Away from home: the account's gateway is not on this LAN, only in the cloud (on its broker, so online).
        gateway = new GatewayDevice("E1B2C3D4E5F60718", "V1100A180701LMP", "Cabin", "AABBCCDDEE04", 1, KEY, standinIv());
        gateway.addDevice("01", "0A", OFF, "Lamp");
        broker = new MqttBroker();
        broker.start(URI.create(System.getProperty("mqtt.broker")).getPort());
        gateway.connectBroker(System.getProperty("mqtt.broker"));
        switchTheFirstLamp(homeWithTheGateway());
        // The current gateway is in mode 2, the one reached through the cloud.
        assertEquals(2, app.currentGateway.getMode());
        await(() -> gateway.state("01").startsWith("02"));
        // The next 4 s poll sees the gateway's newer update time and fetches its devices again.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        awaitLan(service, others, () -> "02".equals(app.lampDevices.get(0).getStatus()));
    }

    @Test
    @Config(application = MyApplication.class)
    public void checksTheFirmwareVersionOfAFoundGateway() throws Exception {
        // The version string ends in "SFW", the same kind the firmware added to the cloud below is
        // registered under.
        gateway = new GatewayDevice("C1B2C3D4E5F60718", "V1100A180701SFW", "Old", "AABBCCDDEE02", 1, KEY, standinIv());
        gateway.addDevice("01", "0A", OFF, "Lamp");
        gateway.start(UDP, TCP);
        // The cloud offers a four-byte firmware of kind "SFW", version "190301".
        cloud.addFirmware("SFW", "190301", new byte[]{1, 2, 3, 4});
        homeWithTheGateway();
        GatewayInfo found = app.currentGateway;
        // Waits until FirmwareManager has update information for the gateway; the asserts then
        // check that an update is needed and the file was saved locally.
        awaitLan(service, others, () -> FirmwareManager.getInstance().getUpdateInfo(found) != null);
        assertTrue(FirmwareManager.getInstance().needsUpdate(found));
        assertTrue(FirmwareManager.getInstance().getLocalFirmwareFile(found).exists());
    }

    @Test
    @Config(application = MyApplication.class)
    public void fetchesTheGatewayKeyAndTalksAesWithTheBoundGatewayAndGetsItsLists() throws Exception {
        // The gateway's own key; the session iv is the setting the app and the stand-in share.
        lanGateway(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16}, standinIv());
        // The store is emptied first, so the only key the app can use is the one the login
        // fetches.
        GatewayKeyStore.getInstance(app).deleteAll();
        // The login screen fetches the keys of the account's gateways; Home finds the gateway and connects.
        homeWithTheGateway();
        // Waits for the single scene added in lanGateway, not just for the lamp.
        awaitLan(service, others, () -> app.scenes.size() == 1);
        GatewayInfo found = app.currentGateway;
        // The bound gateway reached on the LAN with its key is in mode 3.
        assertEquals(3, found.getMode());
        assertTrue(found.isBind);
        assertEquals("Lamp", app.lampDevices.get(0).getName());
        assertEquals("01", app.lampDevices.get(0).getStatus());
        assertEquals("02", app.switchDevices.get(0).getSn());
        assertEquals("Evening", app.scenes.get(0).getName());
        // The scene's device count comes from the scene that lanGateway adds.
        assertEquals(2, app.scenes.get(0).getSumDevices());
        // Key sync with an invalid token must report failure.
        assertFalse(DeviceCrypto.syncGatewayKeys(app, "bad-token"));
    }

    /** The old API's login, as LoginActivity runs it: the token comes in the redirect. */
    String loginToken(String account) throws Exception {
        final String[] reply = new String[1];
        StringCallback callback = new StringCallback() {
            public void onSuccess(String s) {
                reply[0] = s;
            }

            public void onError(AppException e) {
                // An error sets an empty reply, so the await ends and the failure shows up when
                // the reply is parsed.
                reply[0] = "";
            }
        };
        // Accounts containing "@" go to the email login; all others go to the phone login; both
        // use the password "secret".
        if (account.contains("@")) {
            new UserApi().loginByEmail(account, "secret", 0, callback);
        } else {
            new UserApi().loginByUserInfo(account, "secret", callback);
        }
        await(() -> reply[0] != null);
        return JsonParser.parse(reply[0]).get("access_token");
    }

    public static byte[] standinIv() {
        // The property must hold at least 32 hex characters; a missing property or a shorter value
        // throws.
        String hex = System.getProperty("aes.v1.iv");
        byte[] out = new byte[16];
        for (int i = 0; i < 16; i++) {
            // Each byte comes from two hex characters, so "0aff…" gives 10 for the first byte and
            // (byte) 0xff, which is -1, for the second.
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }
}

/*
 * Runs the app's start-up and Home jobs under Robolectric as a user would. Each test launches
 * through the launcher intent, follows the screens the app starts with started(), builds each one
 * with open(), and taps only views that shown() finds visible and sized on a 1080x1920 layout. The
 * app talks to a local CloudServer whose port comes from the cloud.url property, and in the
 * gateway tests also to a GatewayDevice on the LAN or through an MqttBroker. Background network
 * threads are waited for by polling with await or awaitLan, which also move the main looper's
 * clock. Per-test fields and static fields of app and SDK classes are set by the helpers and
 * tests, then reset in setUp, tearDown or a finally block.
 */
package cn.calvito.lskj;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.AdapterView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvito.lskj.activity.detils.feedback.FeedBackActivity;
import cn.calvito.lskj.activity.detils.gatewaymanage.GateWayManageActivity;
import cn.calvito.lskj.activity.detils.premanage.PreManageActivity;
import cn.calvito.lskj.activity.add.switch_on.ui.nopower.SwitchListActivity;
import cn.calvito.lskj.activity.device_control.curtain.CurtainListActivity;
import cn.calvito.lskj.activity.intelligentswitch.IntelligentSwitch;
import cn.calvito.lskj.activity.security.SecurityListActivity;
import cn.calvito.lskj.activity.guide.GuideActivity;
import cn.calvito.lskj.activity.home.HomeActivity;
import cn.calvito.lskj.activity.bindother.BindAccountActivity;
import cn.calvito.lskj.activity.leftmenu.account.AccountActivity;
import cn.calvito.lskj.activity.leftmenu.backup.BackUpActivity;
import cn.calvito.lskj.activity.leftmenu.plugin.PluginActivity;
import cn.calvito.lskj.activity.leftmenu.safe.SafeCenterActivity;
import cn.calvito.lskj.activity.leftmenu.safe.SafeRecordActivity;
import cn.calvito.lskj.activity.leftmenu.setting.SettingActivity;
import cn.calvito.lskj.activity.login.LoginActivity;
import cn.calvito.lskj.activity.qcode.MyCaptureActivity;
import cn.calvito.lskj.activity.repwd.ReSetPwdActivity;
import cn.calvito.lskj.activity.signup.SignAndBindActivity;
import cn.calvito.lskj.activity.signup.SignUpActivity;
import cn.calvito.lskj.base.UserInfoCenter;
import cn.calvito.lskj.utils.PopupHelper;
import cn.calvito.lskj.activity.splash.SplashActivity;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.LAN.MainService;
import cn.calvito.le_android_sdk.mqtt.MqttManager;
import cn.calvito.lskj.activity.device_control.ui.DeviceListActivity;
import cn.calvito.le_android_sdk.network.UdpClient;
import cn.calvito.lskj.activity.login.LoginHistory;
import cn.calvito.lskj.activity.repwd.ReSetPedByPwdActivity;
import cn.calvito.lskj.qq.QQLogin;
import cn.calvito.sdk.MyAES.GatewayKeyStore;
import cn.calvito.theme.view.LeEditText;
import cn.calvito.tools.PrefsUtil;

import com.deng.zndj.R;
import com.quanofen.config.ApiConfig;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.CloudServer;
import standin.GatewayDevice;
import standin.MqttBroker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start's jobs, from the launcher as the app joins them, against the cloud stand-in (the
 * surefire settings point the app at it).
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class StartJobsTest {
    /**
     * Taken afresh in each setUp, so permissions and started intents recorded on its shadow belong
     * to the current test only.
     */
    Application app;
    /**
     * Started in setUp and stopped in tearDown; tests add accounts, QQ bindings and gateways to
     * it, and read the codes it sends from its codes map.
     */
    CloudServer cloud;

    /**
     * Runs before each test, in an order that matters: the gateway cache and the add popup are
     * cleared before any screen opens, and permissions are granted before the splash asks for
     * them.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        emptyGatewayCache();
        // fromPlusMenu and thePlusButtonOpensTheAddPopup read this static field after a tap, so a
        // leftover popup could satisfy them even if the tap showed nothing.
        PopupHelper.addPopup = null; // and with no popup of an earlier test's Home
        // Granting these ahead means the splash's runtime request is answered as allowed, so the
        // start goes on to the guide or login instead of stopping at a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                "com.android.launcher.permission.INSTALL_SHORTCUT");
        // Only the port is taken from cloud.url, so the server listens where the app's configured
        // URL points; the server gets ApiConfig.appSecret so the requests the app builds with that
        // secret are accepted.
        cloud = new CloudServer(URI.create(System.getProperty("cloud.url")).getPort(), ApiConfig.appSecret);
        cloud.start();
    }

    /**
     * Releases in reverse of how tests build things up: screens first, then the cloud, then the
     * optional second gateway, the gateway, the LAN service and the broker.
     */
    @After
    public void tearDown() {
        // A Home destroyed without finish() ends the process (HomeActivity.onDestroy), as on a phone.
        for (Activity activity : opened) {
            // The LAN service is stopped on each Home before finish(), so a finished Home does not
            // keep listening into the next test.
            if (activity instanceof HomeActivity) {
                ((HomeActivity) activity).stopLanService(); // a finished Home stays a LAN listener
            }
            // Only screens still running are finished; screens built straight through
            // loginFromStart or signedInHome are not in this list and are left as they are.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Stopping the cloud frees its port for the next test's setUp, which starts a new server
        // on the same port.
        cloud.stop();
        // A new process has no QQ session.
        QQLogin.tencent = null;
        // Only the switching test sets other, so it is null in every other test.
        if (other != null) {
            other.stop();
        }
        // The gateway's keys stored on the phone are removed with it, so the next test's gateway
        // session does not start from keys kept by this one.
        if (gateway != null) {
            gateway.stop();
            GatewayKeyStore.getInstance(app).deleteAll();
        }
        // lan is set only by homeWithTheGateway; destroying it ends the MainService that helper
        // created.
        if (lan != null) {
            lan.destroy();
        }
        // The client is disconnected before the broker stops, so the broker does not go away under
        // a live connection.
        if (broker != null) {
            MqttManager.getInstance().disconnect();
            broker.stop();
        }
    }

    /**
     * Defaults to 100 ms of looper time per round, so the 300 rounds allow up to 30 s of
     * main-looper clock.
     */
    static void await(BooleanSupplier condition) throws Exception {
        await(100, condition);
    }

    /** Waits for the condition, moving the main looper's clock by stepMillis a round (0: runs only what is due). */
    static void await(long stepMillis, BooleanSupplier condition) throws Exception {
        // The condition is checked once before any clock moves, so one that already holds returns
        // at once and runs nothing on the looper.
        boolean met = condition.getAsBoolean();
        // At most 300 rounds; each one moves the looper clock by stepMillis and sleeps 10 ms of
        // real time, so a timeout takes at least 3 s of wall time.
        for (int i = 0; i < 300 && !met; i++) {
            // idleFor runs every main-looper task due within the step; with a step of 0 only tasks
            // already due run and delayed ones stay queued.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
            // The real sleep gives the app's network and LAN threads time to get their answers and
            // post them to the main looper.
            Thread.sleep(10);
            met = condition.getAsBoolean();
        }
        // A condition still false after the last round fails the test here rather than returning
        // quietly.
        assertTrue("timed out", met);
    }

    /** The next of these screens the app opens, waited for; other intents started meanwhile are skipped. */
    static Intent started(Class<?>... screens) throws Exception {
        // A one-slot array, because the lambda below cannot assign a local variable but can fill
        // an array element.
        Intent[] found = new Intent[1];
        await(() -> {
            Intent next;
            // Each call drains the application's queue of started-activity intents, and each
            // intent it pulls is consumed even when it matches nothing. The loop returns on the
            // first match, so intents queued after it stay for the next call.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                for (Class<?> screen : screens) {
                    // Intents without a component (implicit ones) never match. With screens Guide
                    // and Login, a queue of [Other, Login, Guide] consumes Other and returns
                    // Login, leaving Guide queued.
                    if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                        found[0] = next;
                        return true;
                    }
                }
            }
            return false;
        });
        // Never null here, because await has already asserted that a match was found.
        return found[0];
    }

    /**
     * Every screen built through open() or loginScreen() goes here so tearDown can finish it.
     */
    final java.util.List<Activity> opened = new java.util.ArrayList<>();
    /** The last screen opened, for a test that takes it through its lifecycle as a phone does. */
    ActivityController<?> lastOpened;

    <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start, post-create, resume and visible, as a
        // launch does. The controller is kept in lastOpened for tests that drive the lifecycle
        // further.
        T activity = (T) (lastOpened = Robolectric.buildActivity(screen, intent).setup()).get();
        opened.add(activity);
        return activity;
    }

    /** The launcher's intent for the app, as a phone's launcher starts it. */
    static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent is limited to the app's own package, so it resolves only the app's
        // launcher entry from the manifest.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // get(0) throws if the manifest has no launcher activity, and the assertion fails if the
        // launcher entry is not the splash.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        assertEquals(SplashActivity.class.getName(), launcher.activityInfo.name);
        // Naming the resolved class gives buildActivity the same explicit intent a launcher start
        // carries, with its action and category kept.
        return main.setClassName(app, launcher.activityInfo.name);
    }

    /**
     * The splash goes into opened, so calling launch twice in one test leaves two splashes for
     * tearDown to finish.
     */
    Activity launch() {
        return open(SplashActivity.class, launcherIntent());
    }

    /** A new process starts with an empty gateway cache (a singleton, which earlier tests' gateway lists filled). */
    public static void emptyGatewayCache() throws Exception {
        // Reflection sets the singleton's static instance field to null, so the next getInstance
        // builds an empty cache. This needs a static field named instance on GatewayCacheCenter.
        java.lang.reflect.Field cache = cn.calvito.le_android_sdk.cache.GatewayCacheCenter.class.getDeclaredField("instance");
        cache.setAccessible(true);
        cache.set(null, null);
    }

    /** Login as the start opens it in a new process: the launcher's splash (its storage and location request allowed), then on a first run the guide's login button. */
    public static LoginActivity loginFromStart() throws Exception {
        // Static and self-contained, so other test classes can reach login; the cache is emptied
        // here too, because such callers do not run this class's setUp.
        emptyGatewayCache();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // The splash is built but not kept: only the intents it starts are used.
        Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup();
        // On a first run the splash starts the guide, and on later runs login directly; started()
        // waits for whichever comes first.
        Intent next = started(GuideActivity.class, LoginActivity.class);
        // First-run branch: the login button on the guide is what starts login, so it is tapped
        // and its intent awaited instead.
        if (GuideActivity.class.getName().equals(next.getComponent().getClassName())) {
            tap(Robolectric.buildActivity(GuideActivity.class, next).setup().get().findViewById(R.id.guide_login_btn));
            next = started(LoginActivity.class);
        }
        // Login is built with the very intent the app started, so any extras the app put on it
        // reach the screen.
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    /**
     * Adds the login screen to opened so tearDown finishes it; loginFromStart does not do this.
     */
    LoginActivity loginScreen() throws Exception {
        LoginActivity login = loginFromStart();
        opened.add(login);
        return login;
    }

    /**
     * Returns right after the tap, without waiting for the cloud's answer; callers wait with
     * started(HomeActivity.class) or failureDialog().
     */
    LoginActivity login(String account, String password) throws Exception {
        LoginActivity login = loginScreen();
        ((EditText) login.findViewById(R.id.login_phone_edit)).setText(account);
        ((LeEditText) login.findViewById(R.id.login_pwd_edit)).setText(password);
        // The tap sends the typed account and password to the cloud from a background request.
        tap(login.findViewById(R.id.login_enter_btn));
        return login;
    }

    /** Signs a new phone account in from the login screen the start opens, and opens Home as the login does, as the modules' job tests begin. */
    public static HomeActivity signedInHome(CloudServer cloud, String phone) throws Exception {
        // Every account made this way gets the password secret1.
        cloud.addAccount(phone, "secret1");
        return signedInHome(phone, "secret1");
    }

    /** Signs this account of the cloud in from the login screen the start opens, and opens Home as the login does. */
    public static HomeActivity signedInHome(String account, String password) throws Exception {
        // Same steps as login(), but static and without opened, for test classes that set up their
        // own cloud.
        LoginActivity login = loginFromStart();
        ((EditText) login.findViewById(R.id.login_phone_edit)).setText(account);
        ((LeEditText) login.findViewById(R.id.login_pwd_edit)).setText(password);
        tap(login.findViewById(R.id.login_enter_btn));
        // started() waits until the login's cloud request has come back and Home has been started;
        // Home is then built from that intent.
        return Robolectric.buildActivity(HomeActivity.class, started(HomeActivity.class)).setup().get();
    }

    /** Taps Home's "+" and, on Wi-Fi, this entry of its popup; returns the screen it starts. */
    public static Intent fromPlusMenu(HomeActivity home, int entry) {
        // The active network is set to Wi-Fi before the taps, so the popup entries act as they do
        // on Wi-Fi.
        onWifi(home);
        // The "+" is the action view of the toolbar's action_add item, so it is tapped like any
        // other view.
        tap(((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_add).getActionView());
        // The tap is expected to set PopupHelper.addPopup; if no popup showed, this line throws on
        // the null field.
        tap(PopupHelper.addPopup.getContentView().findViewById(entry));
        // Returns null if the entry started no screen, so callers that open the result fail on the
        // missing intent.
        return shadowOf(home).getNextStartedActivity();
    }

    /** The phone's active network is Wi-Fi from now on. */
    static void onWifi(android.content.Context context) {
        // Sets a connected, available network of type TYPE_WIFI as the active one; it lasts until
        // something else changes it.
        shadowOf(context.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
    }

    /** The view, after checking that a user sees it: laid out on a 1080x1920 screen, it shows and has a size. */
    public static <V extends View> V shown(V view) {
        // The whole root is measured and laid out, so the view's size and visibility reflect its
        // place on the screen and not a stale earlier pass.
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // isShown() needs the view and all its ancestors visible and attached to a window; the
        // size check also catches a view that is visible but collapsed to zero width or height.
        assertTrue(view + " does not show", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        return view;
    }

    /** Taps the view as a user can: only one that shows. */
    public static void tap(View view) {
        // Asserting first makes a tap on a hidden or zero-sized view fail the test instead of
        // firing its click listener as a user could not.
        shown(view).performClick();
    }

    /** The list's row at this position as a user sees it: the list laid out (scrolled to the row if needed), the row showing. */
    public static View row(AdapterView<?> list, int position) {
        // The first layout pass sets the list's first and last visible positions, which the range
        // check below reads.
        shown(list);
        // Only a row outside the visible range scrolls: setSelection brings it into view and a
        // second layout pass updates which children are shown.
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            shown(list);
        }
        // Children are indexed from the first visible row: with rows 3 to 8 on screen, position 5
        // is child 2.
        return shown(list.getChildAt(position - list.getFirstVisiblePosition()));
    }

    /** Opens Home's drawer as a user does, with the toolbar's menu button, and lets it slide in. */
    public static void openDrawer(HomeActivity home) {
        // Home closes its drawer 0.5 s after it opens (and on each resume): a user looks first.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The drawer button is found by type: every ImageButton child of the toolbar is tapped.
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                tap(toolbar.getChildAt(i));
            }
        }
        // The drawer slides as the screen is drawn: draw it frame by frame.
        View root = shown(toolbar).getRootView();
        // A canvas over an ARGB_8888 bitmap of screen size is enough to run each frame's drawing
        // without showing anything.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms each move the looper close to one second, which lets the drawer's
        // slide run to its end.
        for (int frame = 0; frame < 60; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            root.draw(canvas);
        }
    }

    @Test
    public void theFirstRunShowsTheGuideAndThenLogin() throws Exception {
        // A first launch with no stored state: the splash must start the guide.
        launch();
        GuideActivity guide = open(GuideActivity.class, started(GuideActivity.class));
        tap(guide.findViewById(R.id.guide_login_btn));
        started(LoginActivity.class);
        // Later starts skip the guide.
        launch();
        started(LoginActivity.class);
    }

    /**
     * Enters Home with the visitor button on login, without any account on the cloud.
     */
    HomeActivity visitorHome() throws Exception {
        LoginActivity login = loginScreen();
        tap(login.findViewById(R.id.login_visitor_enter_btn));
        return open(HomeActivity.class, started(HomeActivity.class));
    }

    @Test
    public void theVisitorEntersHomeWithoutAnAccount() throws Exception {
        visitorHome();
        // The visitor Home leaves lampCount at 2; the bound-QQ test below expects 3 after a real
        // sign-in.
        assertEquals(2, MyApplication.lampCount);
        // A visitor holds an empty token: no cloud login took place.
        assertEquals("", SdkApplication.getInstance().getToken());
    }

    @Test
    public void aPhoneAccountLogsInAgainstTheCloud() throws Exception {
        cloud.addAccount("13800138000", "secret1");
        login("13800138000", "secret1");
        started(HomeActivity.class);
        // Home alone does not prove sign-in, so the test also checks that the cloud handed back a
        // non-empty token.
        assertTrue(SdkApplication.getInstance().getToken().length() > 0);
        // The same token is kept in preferences under login_token, where a later start can read
        // it.
        assertEquals(SdkApplication.getInstance().getToken(), PrefsUtil.getInstance().getString("login_token"));
    }

    @Test
    public void anEmailAccountLogsInAgainstTheCloud() throws Exception {
        // Same flow as the phone login, with an email address typed in the phone field.
        cloud.addAccount("user@mail.test", "secret2");
        login("user@mail.test", "secret2");
        started(HomeActivity.class);
        assertTrue(SdkApplication.getInstance().getToken().length() > 0);
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheCloudsMessage() throws Exception {
        cloud.addAccount("13800138000", "secret1");
        // A wrong password for an existing account makes the cloud refuse the login.
        login("13800138000", "wrong-password");
        // The refusal arrives on a background request, so the test polls until a titled dialog
        // shows.
        await(() -> failureDialog() != null);
        // The dialog's title is the cloud's error code text exactly as the cloud sent it.
        assertEquals("USER_PASSWORD_ERROR", ((TextView) failureDialog().findViewById(R.id.dialog_two_btn_title)).getText().toString());
        // No screen was started, so the refused login stays on the login screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Home after a phone login with account 13800138000 and secret1, built and added to opened.
     */
    HomeActivity homeAfterPhoneLogin() throws Exception {
        cloud.addAccount("13800138000", "secret1");
        login("13800138000", "secret1");
        return open(HomeActivity.class, started(HomeActivity.class));
    }

    @Test
    public void theDrawerOpensEachOfItsEntries() throws Exception {
        HomeActivity home = homeAfterPhoneLogin();
        // Each row pairs a drawer entry's view id with the screen that entry must start.
        Object[][] entries = {
                {R.id.left_btn_member_llayout, PreManageActivity.class},
                {R.id.left_btn_safe_center_llayout, SafeCenterActivity.class},
                {R.id.left_btn_plugin, PluginActivity.class},
                {R.id.left_btn_backup, BackUpActivity.class},
                {R.id.left_btn_account_llayout, AccountActivity.class},
                {R.id.left_btn_feedback_llayout, FeedBackActivity.class},
                {R.id.left_btn_setting_llayout, SettingActivity.class},
        };
        for (Object[] entry : entries) {
            // The drawer is opened again for each entry, because tapping one leaves the drawer in
            // a state the next tap can't rely on.
            openDrawer(home);
            tap(home.findViewById((Integer) entry[0]));
            // started() waits for the entry's screen and throws away other intents Home started
            // meanwhile.
            started((Class<? extends Activity>) entry[1]);
        }
    }

    @Test
    public void thePlusButtonOpensTheAddPopup() throws Exception {
        HomeActivity home = homeAfterPhoneLogin();
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // Tapping the "+" action view is expected to create and show PopupHelper.addPopup.
        tap(toolbar.getMenu().findItem(R.id.action_add).getActionView());
        assertTrue(PopupHelper.addPopup.isShowing());
    }

    /** The share-code scanner, from Home's "+" after a phone login, with the camera allowed. */
    MyCaptureActivity scannerFromHome() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // pop_add_right_txt is the popup entry that starts MyCaptureActivity.
        return open(MyCaptureActivity.class, fromPlusMenu(homeAfterPhoneLogin(), R.id.pop_add_right_txt));
    }

    @Test
    public void aScannedCodeThatIsNoShareCodeIsRefused() throws Exception {
        MyCaptureActivity capture = scannerFromHome();
        // The capture screen starts the zxing CaptureActivity for a result as soon as it is
        // created.
        Intent scanner = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        // result_type 1 with a plain text payload, as the scanner's result extras would carry for
        // a decoded code.
        Intent result = new Intent().putExtra("result_type", 1).putExtra("result_string", "not a share code");
        // Robolectric does not deliver results by itself; receiveResult hands the scanner's answer
        // back as the framework would.
        shadowOf(capture).receiveResult(scanner, Activity.RESULT_OK, result);
        assertEquals(app.getString(R.string.app_codeformat_error), ShadowToast.getTextOfLatestToast());
        // A rejected code both shows the format-error toast and finishes the capture screen.
        assertTrue(capture.isFinishing());
    }

    @Test
    public void signingUpWithTheSmsCodeMakesAnAccountThatLogsIn() throws Exception {
        LoginActivity login = loginScreen();
        tap(login.findViewById(R.id.toolbar_sign_up_txt));
        // Login starts sign-up for a result, so the result must later be passed back to login by
        // hand.
        Intent signUpIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        SignUpActivity signUp = open(SignUpActivity.class, signUpIntent);
        ((EditText) signUp.findViewById(R.id.sign_up_phone_edit)).setText("13900139000");
        tap(signUp.findViewById(R.id.sign_up_get_code_txt));
        // The code request runs in the background; cloud.codes gets an entry for the phone once
        // the cloud has sent it.
        await(() -> cloud.codes.get("13900139000") != null);
        ((EditText) signUp.findViewById(R.id.sign_up_code_edit)).setText(cloud.codes.get("13900139000"));
        ((EditText) signUp.findViewById(R.id.sign_up_pwd_edit)).setText("secret3");
        // The sign-up request is sent with the phone, the received code and the password secret3.
        tap(signUp.findViewById(R.id.sign_up_btn));
        await(signUp::isFinishing);
        // Sign-up ends with result code 201 and the new phone number under login_user_name.
        assertEquals(201, shadowOf(signUp).getResultCode());
        assertEquals("13900139000", shadowOf(signUp).getResultIntent().getStringExtra("login_user_name"));
        // Login signs the new account in and keeps it in its history.
        shadowOf(login).receiveResult(signUpIntent, 201, shadowOf(signUp).getResultIntent());
        started(HomeActivity.class);
        // The login history records the signed-up number after the sign-in.
        assertTrue(LoginHistory.getHistory().contains("13900139000"));
    }

    /** Login's bind screen: a QQ sign-in that no account has asks to bind one, and the user agrees. */
    BindAccountActivity bindScreenForQq(LoginActivity login, String openId) throws Exception {
        Tencent.signedInOpenId = openId;
        Tencent.signedInAccessToken = "qq-token";
        Tencent.signedInNickname = "Lin";
        try {
            tap(login.findViewById(R.id.login_qq_img));
            String title = app.getString(R.string.dialog_unbind_account_title);
            // The dialog object exists on login before this, so the wait checks both that it shows
            // and that it carries the unbound-account title, not some other message.
            await(() -> login.unbindDialog.isShowing()
                    && title.contentEquals(((TextView) login.unbindDialog.findViewById(R.id.dialog_two_btn_title)).getText()));
            // Login has already kept the QQ open id in UserInfoCenter, ready for the bind screen
            // to use.
            assertEquals(openId, UserInfoCenter.getInstance().getQq_openid());
        } finally {
            // Only the open id is cleared, in a finally block, so a failed wait does not leave a
            // QQ user signed in for later tests; the token and nickname fields stay set.
            Tencent.signedInOpenId = null;
        }
        // Confirming the dialog starts the bind screen for a result from login.
        tap(login.unbindDialog.findViewById(R.id.dialog_two_btn_ok));
        return open(BindAccountActivity.class, shadowOf(login).getNextStartedActivityForResult().intent);
    }

    @Test
    public void aQqAccountThatNoAccountHasIsBoundToAnExistingAccount() throws Exception {
        cloud.addAccount("13800138000", "secret1");
        LoginActivity login = loginScreen();
        BindAccountActivity bind = bindScreenForQq(login, "QQ-OPENID-1");
        ((EditText) shown(bind.findViewById(R.id.bind_phone_edit))).setText("13800138000");
        ((EditText) shown(bind.findViewById(R.id.bind_pwd_edit))).setText("secret1");
        tap(bind.findViewById(R.id.bind_account_btn));
        // The bind screen finishes once the cloud has bound the QQ account and answered.
        await(bind::isFinishing);
        // Login signs the bound account in, and the cloud has the QQ account bound to it.
        shadowOf(login).receiveResult(bind.getIntent(), shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        started(HomeActivity.class);
        assertEquals("13800138000", SdkApplication.getInstance().getCurrentAccount());
        // The user info is read back from the cloud with the new token, so this checks the binding
        // the cloud stored, not the app's own copy.
        assertEquals("QQ-OPENID-1", cn.calvito.lskj.utils.UserApi.getUserInfo(SdkApplication.getInstance().getToken()).getString("qq_openid"));
    }

    @Test
    public void aQqAccountThatNoAccountHasSignsUpANewAccountWithTheSmsCode() throws Exception {
        LoginActivity login = loginScreen();
        BindAccountActivity bind = bindScreenForQq(login, "QQ-OPENID-4");
        // bind_no_have_txt switches the bind screen to its sign-up option, and the next tap starts
        // SignAndBindActivity for a result.
        tap(bind.findViewById(R.id.bind_no_have_txt));
        tap(bind.findViewById(R.id.bind_sign_up_btn));
        Intent signUpIntent = shadowOf(bind).getNextStartedActivityForResult().intent;
        SignAndBindActivity signUp = open(SignAndBindActivity.class, signUpIntent);
        ((EditText) shown(signUp.findViewById(R.id.sign_and_bind_phone_edit))).setText("13900139000");
        tap(signUp.findViewById(R.id.sign_and_bind_get_code_txt));
        await(() -> cloud.codes.get("13900139000") != null);
        ((EditText) shown(signUp.findViewById(R.id.sign_and_bind_code_edit))).setText(cloud.codes.get("13900139000"));
        ((EditText) shown(signUp.findViewById(R.id.sign_and_bind_pwd_edit))).setText("secret3");
        tap(signUp.findViewById(R.id.sign_and_bind_btn));
        await(signUp::isFinishing);
        // The bind screen hands the new account to Login, which signs it in.
        shadowOf(bind).receiveResult(signUpIntent, shadowOf(signUp).getResultCode(), shadowOf(signUp).getResultIntent());
        assertTrue(bind.isFinishing());
        // The bind screen's result then goes to login, the same two-step handoff the framework
        // would make.
        shadowOf(login).receiveResult(bind.getIntent(), shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        started(HomeActivity.class);
        assertEquals("13900139000", SdkApplication.getInstance().getCurrentAccount());
        // The new account has the QQ account bound, and the QQ account's sex (not a man's: "1").
        org.json.JSONObject info = cn.calvito.lskj.utils.UserApi.getUserInfo(SdkApplication.getInstance().getToken());
        assertEquals("QQ-OPENID-4", info.getString("qq_openid"));
        // The cloud stores sex 1 for the new account, taken from the QQ account's profile.
        assertEquals("1", info.getString("sex"));
    }

    @Test
    public void aBoundQqAccountSignsIn() throws Exception {
        cloud.addAccount("13800138000", "secret1");
        // The open id is bound before the tap, so the cloud recognises the QQ sign-in without the
        // bind dialog.
        cloud.bindQq("13800138000", "QQ-OPENID-3");
        LoginActivity login = loginScreen();
        Tencent.signedInOpenId = "QQ-OPENID-3";
        Tencent.signedInAccessToken = "qq-token";
        Tencent.signedInNickname = "Lin";
        try {
            tap(login.findViewById(R.id.login_qq_img));
            // Home starts directly from the QQ tap.
            started(HomeActivity.class);
            assertEquals(3, MyApplication.lampCount);
            // A QQ sign-in makes the open id itself the current account name.
            assertEquals("QQ-OPENID-3", SdkApplication.getInstance().getCurrentAccount());
            assertTrue(SdkApplication.getInstance().getToken().length() > 0);
        } finally {
            Tencent.signedInOpenId = null;
        }
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
        // Phone variant: the code is sent to the phone number.
        resetAForgottenPassword("13800138000");
    }

    @Test
    public void aForgottenPasswordOfAnEmailAccountIsResetWithTheEmailedCode() throws Exception {
        // Email variant: the same reset flow with an email account, the code sent to the address.
        resetAForgottenPassword("user@mail.test");
        // After the reset, login signs in under the email address itself.
        assertEquals("user@mail.test", SdkApplication.getInstance().getCurrentAccount());
    }

    /**
     * Adds the account with secret1, resets it to newsecret through the forgotten-password screen,
     * and hands the result back to login.
     */
    void resetAForgottenPassword(String account) throws Exception {
        cloud.addAccount(account, "secret1");
        LoginActivity login = loginScreen();
        tap(login.findViewById(R.id.login_forget_pwd_txt));
        Intent resetIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        ReSetPwdActivity reset = open(ReSetPwdActivity.class, resetIntent);
        ((EditText) shown(reset.findViewById(R.id.reset_pwd_phone_edit))).setText(account);
        // Requesting the code is asynchronous, so the next line waits until the cloud has issued
        // one for this account.
        tap(reset.findViewById(R.id.reset_pwd_get_code_txt));
        await(() -> cloud.codes.get(account) != null);
        ((EditText) shown(reset.findViewById(R.id.reset_pwd_code_edit))).setText(cloud.codes.get(account));
        // The first tap on reset_pwd_btn checks the code; only then does the screen show the two
        // new-password fields.
        tap(reset.findViewById(R.id.reset_pwd_btn));
        ((LeEditText) shown(reset.findViewById(R.id.reset_pwd_new_pwd1_edit))).setText("newsecret");
        ((LeEditText) shown(reset.findViewById(R.id.reset_pwd_new_pwd2_edit))).setText("newsecret");
        // The second tap on the same button sends the new password.
        tap(reset.findViewById(R.id.reset_pwd_btn));
        await(reset::isFinishing);
        // A completed reset ends with result code 101.
        assertEquals(101, shadowOf(reset).getResultCode());
        // Login signs in with the account and new password the reset hands back.
        shadowOf(login).receiveResult(resetIntent, 101, shadowOf(reset).getResultIntent());
        started(HomeActivity.class);
    }

    /** SystemClock.sleep as on a phone: a thread that sleeps waits until the test has moved the clock on. */
    @Implements(SystemClock.class)
    public static class WaitingClock extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            // The wake-up time is measured on the paused uptime clock, which only the test's idle
            // calls move forward.
            long until = SystemClock.uptimeMillis() + millis;
            // 20 s of wall time caps the wait, so a thread whose time is never reached does not
            // hang the test.
            long giveUp = System.currentTimeMillis() + 20000;
            // The main looper thread never waits here, because it is the thread that moves the
            // clock; it falls through to the parent sleep at once.
            while (Looper.myLooper() != Looper.getMainLooper() && SystemClock.uptimeMillis() < until
                    && System.currentTimeMillis() < giveUp) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    // An interrupted sleeper returns straight away and does not move the clock.
                    return;
                }
            }
            // Only the part of the sleep the clock has not covered is handed to the parent: with
            // until 1000 and the clock at 1000 it sleeps 0; giving up at 800 moves the clock the
            // last 200 ms.
            ShadowPausedSystemClock.sleep(Math.max(0, until - SystemClock.uptimeMillis()));
        }
    }

    @Test
    @Config(shadows = WaitingClock.class)
    public void aStoredTokenSkipsLogin() throws Exception {
        cloud.addAccount("13800138000", "secret1");
        login("13800138000", "secret1");
        started(HomeActivity.class);
        String token = SdkApplication.getInstance().getToken();
        // Clearing the in-memory token means only a token restored from storage can make the check
        // below pass.
        SdkApplication.getInstance().setToken("");
        launch();
        // The splash checks the stored token while it waits 2.2 s, then opens Home.
        await(0, () -> token.equals(SdkApplication.getInstance().getToken()));
        // Moves the clock past the splash's wait, so its timed start of the next screen runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
        Intent[] next = new Intent[1];
        // Takes the first screen started after that point, which must be Home and not login.
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
    }

    /**
     * Device states are 32 hex characters; the tests compare only the first two, 02 for this on
     * state.
     */
    static final String ON = "02000000000000000000000000000000";
    /**
     * A state whose first two characters are 01, which the waits below treat as off.
     */
    static final String OFF = "01000000000000000000000000000000";
    /**
     * Built by homeWithTheGateway; tearDown stops it and deletes the stored gateway keys.
     */
    GatewayDevice gateway;
    /** A second gateway of the account, on the LAN at 127.0.0.2, when a test sets it. */
    GatewayDevice other;
    /**
     * Set by a test before homeWithTheGateway or by stopTheGatewayUntilHomeIsRemote; while set,
     * the gateway is reached through MQTT.
     */
    MqttBroker broker;
    /**
     * The MainService controller; created by homeWithTheGateway, given start commands by awaitLan,
     * destroyed by tearDown.
     */
    ServiceController<MainService> lan;
    /** Devices a test adds to the gateway: sn, type, state, name. */
    final java.util.List<String[]> moreDevices = new java.util.ArrayList<>();
    /**
     * Service starts other than MainService, collected so draining the queue does not lose them;
     * none are run.
     */
    final java.util.List<Intent> otherServices = new java.util.ArrayList<>();

    /**
     * Home of an account whose gateway (a lamp on, a strip off, scene 05 and area 21 of both) is on
     * the LAN, with the LAN service the application started (Robolectric runs no service by itself).
     */
    HomeActivity homeWithTheGateway() throws Exception {
        // With a broker, an MQTT version of the gateway that is on the broker only, not on the LAN.
        gateway = new GatewayDevice("A1B2C3D4E5F60718", broker != null ? "V1200A180701LMP" : "V1100A180701LMP", "Home", "AABBCCDDEEFF", 1,
                "k3y0f7h3g4t3w4y!".getBytes("US-ASCII"), cn.calvito.le_android_sdk.GatewaySdkJobsTest.standinIv());
        // Lamp 01 starts on and strip 02 off, so the first tap on the lamps icon switches both
        // off.
        gateway.addDevice("01", "05", ON, "1Desk");
        gateway.addDevice("02", "03", OFF, "2Strip");
        gateway.addScene("05", "0102", "Evening");
        gateway.addScene("21", "0102", "Living");
        // Extra devices go in after the default two, so they follow them in the gateway's list.
        for (String[] d : moreDevices) {
            gateway.addDevice(d[0], d[1], d[2], d[3]);
        }
        // With a broker the gateway joins MQTT only; otherwise it listens on the UDP and TCP ports
        // from system properties.
        if (broker != null) {
            gateway.connectBroker(System.getProperty("mqtt.broker"));
        } else {
            gateway.start(Integer.getInteger("gateway.udp.port"), Integer.getInteger("gateway.tcp.port"));
        }
        Intent main = null;
        // Drains every service start the application asked for and keeps the first MainService
        // intent; later ones are consumed here and not replayed.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (main == null && MainService.class.getName().equals(i.getComponent().getClassName())) {
                main = i;
            }
        }
        // Only create() runs now; each start command is delivered later by awaitLan, as the app
        // asks for it.
        lan = Robolectric.buildService(MainService.class, main).create();
        // Waits for UdpClient's channel to open before any login, so the gateway search that
        // follows has a socket to use.
        awaitLan(() -> UdpClient.getInstance().channel != null);
        // The account and its gateway binding go to the cloud after the LAN service is up, so the
        // login's gateway list already includes them.
        cloud.addAccount("13800138000", "secret1");
        cloud.bindGateway("13800138000", gateway);
        if (other != null) {
            other.start("127.0.0.2", Integer.getInteger("gateway.udp.port"), Integer.getInteger("gateway.tcp.port"));
            cloud.bindGateway("13800138000", other);
        }
        // Login runs last, with the gateway, broker and LAN service all ready.
        login("13800138000", "secret1");
        return open(HomeActivity.class, started(HomeActivity.class));
    }

    /**
     * Waits for the condition, handing each start of the LAN service the app asks for to it; then
     * lets the screens take in what the LAN threads posted meanwhile.
     */
    void awaitLan(BooleanSupplier condition) throws Exception {
        // Keeps going until the condition has held on 10 rounds (counted whenever it is true, not
        // only in a row) or 600 rounds pass. If it first holds on round 4 and stays true, the loop
        // ends after round 13.
        for (int i = 0, settled = 0; i < 600 && settled < 10; i++, settled += condition.getAsBoolean() ? 1 : 0) {
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                if (MainService.class.getName().equals(started.getComponent().getClassName())) {
                    // Every MainService start the app asks for goes to the one created service as
                    // a start command.
                    lan.withIntent(started).startCommand(0, 0);
                } else {
                    otherServices.add(started);
                }
            }
            // Each round moves the looper 10 ms and sleeps 10 ms of real time, so 600 rounds take
            // at least 6 s.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // The timeout message lists what the gateway has received, to tell a request that was
        // never sent from one that was not answered.
        assertTrue("timed out; gateway got " + gateway.received, condition.getAsBoolean());
    }

    @Test
    public void homesDevicePageListsTheGatewaysLightsAndItsIconSwitchesThemAll() throws Exception {
        HomeActivity home = homeWithTheGateway();
        // Waits for both lamps in the lamp list and one entry in the scene cache before reading
        // the page.
        awaitLan(() -> SdkApplication.getInstance().lampDevices.size() == 2 && SdkApplication.getInstance().sceneCache.size() == 1);
        AdapterView<?> page = home.findViewById(R.id.fragment_devcies_lv);
        // Row 0 of the device page is the lights row, as the assertion on its count text below
        // checks.
        View lights = row(page, 0);
        // The row's count text is the device_txt string with the lamp count, 2, added at its end.
        assertEquals(app.getString(R.string.device_txt) + 2, ((TextView) lights.findViewById(R.id.item_devcies_devcies_number_txt)).getText().toString());
        // A lamp is on, so the icon switches all off.
        tap(lights.findViewById(R.id.item_devcies_icon_img));
        // Both lamps must read off on the gateway itself, not only in the app.
        awaitLan(() -> gateway.state("01").startsWith("01") && gateway.state("02").startsWith("01"));
    }

    @Test
    public void threeRemoteCommandsInARowReachTheGatewayThroughTheBroker() throws Exception {
        broker = new MqttBroker();
        // The broker must listen on the mqtt.broker port before homeWithTheGateway, which connects
        // the gateway to it instead of the LAN.
        broker.start(URI.create(System.getProperty("mqtt.broker")).getPort());
        HomeActivity home = homeWithTheGateway();
        awaitLan(() -> SdkApplication.getInstance().lampDevices.size() == 2);
        // Mode 2 is the mode the app's current gateway has when reached through the cloud and
        // MQTT, not the LAN.
        assertEquals(2, SdkApplication.getInstance().currentGateway.getMode());
        AdapterView<?> page = home.findViewById(R.id.fragment_devcies_lv);
        // A click on the lights row opens the device list screen.
        page.performItemClick(row(page, 0), 0, 0);
        ListView list = open(DeviceListActivity.class, started(DeviceListActivity.class)).findViewById(R.id.lv_deveice_list);
        // Lamp 01 starts on, so the three toggles set it off, on and off again, each awaited on
        // the gateway.
        for (String state : new String[]{"01", "02", "01"}) {
            list.performItemClick(row(list, 0), 0, 0);
            // Each click on the row opens the control dialog; its on/off checkbox sends the
            // command.
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.cb_contorl_dialog_device_on_off));
            // Each command must reach the gateway before the next is sent, so the three are
            // checked in order.
            awaitLan(() -> gateway.state("01").startsWith(state));
            ShadowDialog.getLatestDialog().dismiss();
            ShadowLooper.idleMainLooper(); // the screen hears of the dismiss a moment later
        }
    }

    @Test
    public void homeConnectsAgainByItselfAfterTheGatewayWasGoneAndItsTitleNamesIt() throws Exception {
        HomeActivity home = homeWithTheGateway();
        TextView title = home.findViewById(R.id.home_tool_bar_title_txt);
        // Waits for a current gateway and for the title to show the gateway's name, Home.
        awaitLan(() -> SdkApplication.getInstance().currentGateway != null && "Home".contentEquals(title.getText()));
        // The session count before the stop lets the final wait require a new session, not the old
        // one.
        int sessions = gateway.sessionCount();
        gateway.stop();
        // Stopping the gateway must clear the current gateway once the app notices the lost link.
        awaitLan(() -> SdkApplication.getInstance().currentGateway == null);
        gateway.start(Integer.getInteger("gateway.udp.port"), Integer.getInteger("gateway.tcp.port"));
        // Nothing is tapped after the restart: the app must open a new session, reload both lamps
        // and name the gateway again on its own.
        awaitLan(() -> gateway.sessionCount() > sessions && SdkApplication.getInstance().currentGateway != null
                && SdkApplication.getInstance().lampDevices.size() == 2 && "Home".contentEquals(title.getText()));
    }

    /**
     * Home on the stand-in gateway, which is on the broker too, until the gateway stops and Home's
     * one search after the lost link takes the cloud's entry (mode 2); gives the gateway's session
     * count from before.
     */
    int stopTheGatewayUntilHomeIsRemote(HomeActivity home) throws Exception {
        // The broker starts only now, after Home is on the LAN, so the gateway is on both when it
        // stops on the LAN.
        broker = new MqttBroker();
        broker.start(URI.create(System.getProperty("mqtt.broker")).getPort());
        gateway.connectBroker(System.getProperty("mqtt.broker"));
        TextView title = home.findViewById(R.id.home_tool_bar_title_txt);
        awaitLan(() -> SdkApplication.getInstance().currentGateway != null && "Home".contentEquals(title.getText()));
        int sessions = gateway.sessionCount();
        // Stopping the gateway ends its LAN session; the check below waits for Home to switch to
        // the cloud's entry.
        gateway.stop();
        awaitLan(() -> SdkApplication.getInstance().currentGateway != null && SdkApplication.getInstance().currentGateway.getMode() == 2);
        return sessions;
    }

    /** Waits for a new LAN session (not the cloud's mode 2) on which Home lists the gateway's lamps under its name. */
    void awaitHomeBackOnTheLan(HomeActivity home, int sessions) throws Exception {
        TextView title = home.findViewById(R.id.home_tool_bar_title_txt);
        // Mode not 2 together with a higher session count means a fresh LAN session, not the MQTT
        // link.
        awaitLan(() -> gateway.sessionCount() > sessions && SdkApplication.getInstance().currentGateway != null
                && SdkApplication.getInstance().currentGateway.getMode() != 2 && SdkApplication.getInstance().lampDevices.size() == 2
                && "Home".contentEquals(title.getText()));
    }

    @Test
    public void homeReadsItsStoppedGatewayOfflineAndOnceItRunsAgainAPulledGatewayListAndATapOnItPutHomeBackOnTheLan() throws Exception {
        HomeActivity home = homeWithTheGateway();
        // Home's controller is kept so the test can pause, stop and resume it as another screen
        // covers and uncovers it.
        ActivityController<?> homeScreen = lastOpened;
        int sessions = stopTheGatewayUntilHomeIsRemote(home);
        // The gateway stays off past Home's one search after the lost link.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        String offline = app.getString(R.string.remote_offline);
        // Tapping the title opens the gateway popup, whose first row must read offline.
        tap(home.findViewById(R.id.home_tool_bar_title_llayout));
        AdapterView<?> popup = PopupHelper.gatewayPopup.getContentView().findViewById(R.id.pop_gateway_lv);
        assertEquals(offline, ((TextView) row(popup, 0).findViewById(R.id.item_pop_gateway_name_state_txt)).getText().toString());
        // The popup is dismissed so its window does not cover the drawer tap.
        PopupHelper.gatewayPopup.dismiss();
        openDrawer(home);
        tap(home.findViewById(R.id.left_btn_gateway_llayout));
        // Home is paused and stopped as the management screen covers it.
        homeScreen.pause().stop();
        GateWayManageActivity manage = open(GateWayManageActivity.class, started(GateWayManageActivity.class));
        ActivityController<?> manageScreen = lastOpened;
        AdapterView<?> gateways = manage.findViewById(R.id.gateway_manage_lv);
        // Gateway management lists the same gateway as offline too.
        assertEquals(offline, ((TextView) row(gateways, 0).findViewById(R.id.item_gateway_net_onoff_txt)).getText().toString());
        // Back on: the list pulled down finds it on the LAN (the clock held until then, before the pull's end scrolls the list back).
        gateway.start(Integer.getInteger("gateway.udp.port"), Integer.getInteger("gateway.tcp.port"));
        gateway.connectBroker(System.getProperty("mqtt.broker"));
        // The pull-down makes the management screen search the LAN again.
        pullDown(manage, gateways);
        // Mode 3 in the application's local gateways marks the gateway as found on the LAN by that
        // search.
        await(0, () -> MyApplication.instance.getLocalGateways().stream().anyMatch(g -> g.getMode() == 3));
        // Leaving the management screen in the order the platform uses when going back: pause it,
        // bring Home back, then stop and destroy it.
        manage.finish();
        manageScreen.pause();
        homeScreen.restart().start().resume();
        manageScreen.stop().destroy();
        // Home shows the remote gateway as LAN now, though no LAN session is open: a tap on it in the title's popup opens one.
        tap(home.findViewById(R.id.home_tool_bar_title_llayout));
        popup = PopupHelper.gatewayPopup.getContentView().findViewById(R.id.pop_gateway_lv);
        // The tap on the popup row is what opens the LAN session for the gateway.
        tap(row(popup, 0).findViewById(R.id.item_pop_llayout));
        awaitHomeBackOnTheLan(home, sessions);
    }

    @Test
    public void aWifiReconnectionBringsHomeFromItsRemoteGatewayBackOnTheLan() throws Exception {
        HomeActivity home = homeWithTheGateway();
        int sessions = stopTheGatewayUntilHomeIsRemote(home);
        // The gateway starts on the LAN and the broker again before the network changes.
        gateway.start(Integer.getInteger("gateway.udp.port"), Integer.getInteger("gateway.tcp.port"));
        gateway.connectBroker(System.getProperty("mqtt.broker"));
        // The phone joins the Wi-Fi again: the network receiver's search finds the gateway on the LAN beside the remote one.
        onWifi(app);
        // The connectivity broadcast with a Wi-Fi network active makes the app's network receiver
        // search the LAN.
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        awaitHomeBackOnTheLan(home, sessions);
    }

    @Test
    public void homesScenePageRunsAScene() throws Exception {
        HomeActivity home = homeWithTheGateway();
        awaitLan(() -> SdkApplication.getInstance().sceneCache.size() == 1);
        AdapterView<?> scenes = home.findViewById(R.id.header_scene_gv);
        // Clicking the first scene runs it on the gateway.
        scenes.performItemClick(row(scenes, 0), 0, 0);
        // Strip 02 starts off, so a state starting with 02 shows the scene changed it on the
        // gateway.
        awaitLan(() -> gateway.state("02").startsWith("02"));
    }

    @Test
    public void anAreaDeletedFromTheDevicePageLeavesTheGateway() throws Exception {
        HomeActivity home = homeWithTheGateway();
        // Waits for one area on the device page, the one this test deletes.
        awaitLan(() -> SdkApplication.getInstance().scenes.size() == 1);
        // Switches the device page to its area view, which shows area 21.
        tap(home.findViewById(R.id.header_devcies_area_llayout));
        AdapterView<?> grid = home.findViewById(R.id.fragment_devcies_lv);
        // A long click on the area row opens the edit dialog; delete, then the confirm dialog's
        // OK, remove it.
        row(grid, 0).performLongClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit_delete_delete_btn));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_btn_ok));
        // Both sides must agree: the gateway keeps no scene record of area 21 and the app's scene
        // list is empty.
        awaitLan(() -> gateway.sceneRecords().stream().noneMatch(r -> r.startsWith("21-")) && SdkApplication.getInstance().scenes.isEmpty());
    }

    /** Drags the view 600 px down as a finger does, through the screen's touch handling. */
    static void pullDown(Activity screen, View view) {
        int[] at = new int[2];
        shown(view).getLocationInWindow(at);
        // The drag starts at the view's horizontal centre, 10 px below its top edge in window
        // coordinates.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + 10;
        // Event times start at the current uptime, so the moves look recent to the screen's touch
        // handling.
        long down = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // 30 moves, 20 px and 20 ms apart, take the finger 600 px down before it lifts.
        for (int dy = 20; dy <= 600; dy += 20) {
            screen.dispatchTouchEvent(MotionEvent.obtain(down, down + dy, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        }
        // The finger lifts 620 ms after it touched down, at the lowest point of the drag.
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 620, MotionEvent.ACTION_UP, x, y + 600, 0));
    }

    @Test
    public void homesGatewayPopupSwitchesToAnotherGatewayOfTheLan() throws Exception {
        other = new GatewayDevice("B1B2C3D4E5F60719", "V1100A180701LMP", "Cabin", "AABBCCDDEE19", 1,
                "c4b1nk3y0f7h3gw!".getBytes("US-ASCII"), "c4b1n1v0f7h3gw0!".getBytes("US-ASCII"));
        // The broadcast address is saved and put back in finally, so later tests search the usual
        // address again.
        String broadcast = System.getProperty("gateway.broadcast");
        try {
            HomeActivity home = homeWithTheGateway();
            awaitLan(() -> SdkApplication.getInstance().currentGateway != null);
            // Home first connects to the main gateway, not the second one.
            assertEquals(gateway.id, SdkApplication.getInstance().currentGateway.getId());
            // Gateway management searches the LAN again when its list is pulled down, answered this time by the gateway at 127.0.0.2.
            System.setProperty("gateway.broadcast", "127.0.0.2");
            openDrawer(home);
            tap(home.findViewById(R.id.left_btn_gateway_llayout));
            GateWayManageActivity manage = open(GateWayManageActivity.class, started(GateWayManageActivity.class));
            pullDown(manage, manage.findViewById(R.id.gateway_manage_lv));
            // The pull-down's search adds the second gateway, giving two local gateways.
            awaitLan(() -> MyApplication.instance.getLocalGateways().size() == 2);
            manage.finish();
            tap(home.findViewById(R.id.home_tool_bar_title_llayout));
            AdapterView<?> list = PopupHelper.gatewayPopup.getContentView().findViewById(R.id.pop_gateway_lv);
            // A GatewayInfo carrying only the second gateway's id is looked up with indexOf, and
            // that position is used as the popup row.
            GatewayInfo cabin = new GatewayInfo();
            cabin.setId(other.id);
            int row = MyApplication.instance.getLocalGateways().indexOf(cabin);
            tap(row(list, row).findViewById(R.id.item_pop_llayout));
            // Tapping the row must make the second gateway the current one.
            awaitLan(() -> SdkApplication.getInstance().currentGateway != null && other.id.equals(SdkApplication.getInstance().currentGateway.getId()));
            // The second gateway must have had at least one session, so the switch really reached
            // it.
            assertTrue(other.sessionCount() > 0);
        } finally {
            System.setProperty("gateway.broadcast", broadcast);
        }
    }

    @Test
    public void homeShowsTheCurtainSwitchSecurityAndNoPowerSwitchRowsAndEachOpensItsList() throws Exception {
        // Device types B0, B1, C0 and C1, each added off except the C1 switch, which has its own
        // state string.
        moreDevices.add(new String[]{"0B", "B0", OFF, "0Curtain"});
        moreDevices.add(new String[]{"0C", "B1", OFF, "3Hall"});
        moreDevices.add(new String[]{"0D", "C0", OFF, "0Door"});
        moreDevices.add(new String[]{"0E", "C1", "03" + "02FF02FF02FF02FF02FF02FF" + "000000", "0Wall"});
        HomeActivity home = homeWithTheGateway();
        SdkApplication sdk = SdkApplication.getInstance();
        // Waits for one device in each of the curtain, switch, sensor and C1 lists before reading
        // the page.
        awaitLan(() -> sdk.curtainDevices.size() == 1 && sdk.switchDevices.size() == 1 && sdk.sensorDevices.size() == 1 && sdk.c1Devices.size() == 1);
        AdapterView<?> page = home.findViewById(R.id.fragment_devcies_lv);
        // Each row pairs the title a device page row shows with the list screen its click must
        // start.
        Object[][] rows = {
                {R.string.curtain_txt, CurtainListActivity.class},
                {R.string.intelligent_switch_title, IntelligentSwitch.class},
                {R.string.safe_txt, SecurityListActivity.class},
                {R.string.no_power_switch_txt, SwitchListActivity.class},
        };
        for (Object[] row : rows) {
            String title = app.getString((Integer) row[0]);
            int at = -1;
            // Every row is scanned and the last one whose name matches is kept; at stays -1 if
            // none matches, which the assertion reports with the title.
            for (int i = 0; i < page.getAdapter().getCount(); i++) {
                TextView name = row(page, i).findViewById(R.id.item_devcies_name_txt);
                at = title.contentEquals(name.getText()) ? i : at;
            }
            assertTrue(title, at >= 0);
            // Clicking the found row must start its list screen.
            page.performItemClick(row(page, at), at, at);
            started((Class<? extends Activity>) row[1]);
        }
    }

    @Test
    public void aDoorSensorsAlarmShowsInSafeCentresRecordList() throws Exception {
        HomeActivity home = homeWithTheGateway();
        // Waits for both lamps, so the gateway's session is up before the door sensor is added.
        awaitLan(() -> SdkApplication.getInstance().lampDevices.size() == 2);
        // A door sensor (type C0, kind 01) trips: its mode digits (18-20) turn to 02, and the gateway reports it.
        gateway.addDevice("03", "C0", "01000000000000000000000000000000", "3Door");
        gateway.report("03", "01000000000000000002000000000000");
        // The alarm must be stored in the app's security record table before the screens are
        // opened.
        awaitLan(() -> MyApplication.getInstance2().getDaoSession().getSecurityRecordBeanDao().count() == 1);
        // Frame callbacks are held while the safe screens open, and released in finally so later
        // tests draw as usual.
        ShadowChoreographer.setPaused(true);
        try {
            openDrawer(home);
            tap(home.findViewById(R.id.left_btn_safe_center_llayout));
            tap(open(SafeCenterActivity.class, started(SafeCenterActivity.class)).findViewById(R.id.ll_alarm_record));
            AdapterView<?> list = open(SafeRecordActivity.class, started(SafeRecordActivity.class)).findViewById(R.id.lv_safe_security_record);
            // The record list shows exactly the one stored alarm.
            assertEquals(1, list.getAdapter().getCount());
            TextView message = shown(row(list, 0).findViewById(R.id.tv_security_record_message));
            // The message text ends with the door alarm string; only the end is compared.
            assertTrue(message.getText().toString().endsWith(app.getString(R.string.safe_door_push_1)));
        } finally {
            ShadowChoreographer.setPaused(false);
        }
    }

    /** The account screen, from Home's drawer after a phone login. */
    AccountActivity accountFromDrawer() throws Exception {
        HomeActivity home = homeAfterPhoneLogin();
        openDrawer(home);
        tap(home.findViewById(R.id.left_btn_account_llayout));
        return open(AccountActivity.class, started(AccountActivity.class));
    }

    @Test
    public void thePasswordIsChangedFromTheAccountScreen() throws Exception {
        AccountActivity account = accountFromDrawer();
        tap(account.findViewById(R.id.account_change_pwd_llayout));
        ReSetPedByPwdActivity change = open(ReSetPedByPwdActivity.class, started(ReSetPedByPwdActivity.class));
        ((EditText) change.findViewById(R.id.reset_old_pwd_edit)).setText("secret1");
        ((EditText) change.findViewById(R.id.reset_new_pwd_edit)).setText("secret9");
        ((EditText) change.findViewById(R.id.reset_new_pwd_edit2)).setText("secret9");
        // Sends the old password and the new one twice; the screen finishes once the cloud has
        // accepted it.
        tap(change.findViewById(R.id.reset_pwd_btn));
        await(change::isFinishing);
        // The screen signed in again with the new password.
        assertEquals("secret9", PrefsUtil.getInstance().getString("login_password"));
    }

    @Test
    public void theAccountScreenBindsQqAndAsksWechat() throws Exception {
        AccountActivity account = accountFromDrawer();
        Tencent.signedInOpenId = "QQ-OPENID-2";
        Tencent.signedInAccessToken = "qq-token";
        Tencent.signedInNickname = "Lin";
        // Makes the WeChat API report an installed app, so the account screen sends its request;
        // reset to false in finally.
        WXAPIFactory.wxAppInstalled = true;
        try {
            tap(account.findViewById(R.id.account_qq_llayout));
            String bound = app.getString(R.string.activity_account_has_bind);
            TextView qq = account.findViewById(R.id.account_qq_bind_txt);
            // The QQ row changes to the has-been-bound text once the cloud has the binding.
            await(() -> bound.contentEquals(qq.getText()));
            tap(account.findViewById(R.id.account_wechat_llayout));
            // Only the last sent WeChat request is checked: it must be a SendAuth request.
            assertTrue(WXAPIFactory.sentRequests.get(WXAPIFactory.sentRequests.size() - 1) instanceof SendAuth.Req);
        } finally {
            Tencent.signedInOpenId = null;
            WXAPIFactory.wxAppInstalled = false;
        }
    }

    @Test
    public void aScannedShareCodeGivesTheScanningAccountTheGateway() throws Exception {
        // A separate owner account holds the gateway with id A1B2C3D4E5F60718 that the code names.
        cloud.addAccount("13900139000", "owner1");
        // The owner's gateway is only bound on the cloud; null key and IV are enough because it is
        // never started here.
        cloud.bindGateway("13900139000", new GatewayDevice("A1B2C3D4E5F60718", "V1100A180701LMP", "Home", "AABBCCDDEEFF", 1, null, null));
        MyCaptureActivity capture = scannerFromHome();
        Intent scanner = shadowOf(capture).getNextStartedActivityForResult().intent;
        // The code the owner's app is handed by the cloud (sharing.code.generate) for the gateway.
        String code = "{\"gwId\":\"A1B2C3D4E5F60718\",\"result\":\"A1B2C3D4E5F60718:10000\"}";
        // The code goes back as a type-1 result string, like the rejected code in the format test.
        shadowOf(capture).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result_type", 1).putExtra("result_string", code));
        await(capture::isFinishing);
        // A share code the cloud accepts finishes the capture screen with RESULT_OK and the
        // success toast.
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals(app.getString(R.string.app_right_code_success), ShadowToast.getTextOfLatestToast());
    }

    /** The login-failed dialog once it shows, titled with the error. */
    static Dialog failureDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView title = dialog.findViewById(R.id.dialog_two_btn_title);
            if (dialog.isShowing() && title != null && title.getText().length() > 0) {
                return dialog;
            }
        }
        return null;
    }
}

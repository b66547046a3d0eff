/*
 * Drives the left-menu screens end to end under Robolectric against a local CloudServer and, for
 * the backup test, a GatewayDevice answering on the LAN. Each test first calls signIn, which
 * starts the cloud server, builds MainService from the service intent the application queued, and
 * opens Home signed in; fromDrawer and next then open the drawer, tap an entry and build the
 * activity from the intent the app really started. await is the shared polling loop: it hands
 * queued MainService starts to the built service, runs the main looper and lets background threads
 * work until the condition holds. tearDown releases all of it, so every test starts from an empty
 * app state.
 */
package cn.calvito.lskj.activity.leftmenu;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.LAN.MainService;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;

import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.StartJobsTest;
import cn.calvito.lskj.activity.home.HomeActivity;
import cn.calvito.lskj.activity.leftmenu.account.AccountActivity;
import cn.calvito.lskj.activity.leftmenu.backup.BackUpActivity;
import cn.calvito.lskj.activity.leftmenu.help.HelpActivity;
import cn.calvito.lskj.activity.leftmenu.phone_warn.PhoneWarnActivity;
import cn.calvito.lskj.activity.leftmenu.plugin.PluginActivity;
import cn.calvito.lskj.activity.leftmenu.about.AboutActivity;
import cn.calvito.lskj.activity.leftmenu.about.ClauseActivity;
import cn.calvito.lskj.activity.leftmenu.safe.SafeAlarmSettingActivity;
import cn.calvito.lskj.activity.leftmenu.safe.SafeCenterActivity;
import cn.calvito.lskj.activity.leftmenu.setting.IntroduceActivity;
import cn.calvito.lskj.activity.leftmenu.setting.NotificationActivity;
import cn.calvito.lskj.activity.leftmenu.setting.SettingActivity;
import cn.calvito.lskj.activity.leftmenu.setting.TypeSettingActivity;
import cn.calvito.lskj.base.UserInfoCenter;
import cn.calvito.sdk.MyAES.GatewayKeyStore;
import cn.calvito.tools.PrefsUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.deng.zndj.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.quanofen.config.ApiConfig;
import com.tencent.tauth.Tencent;

import standin.CloudServer;
import standin.GatewayDevice;

import static org.junit.Assert.assertArrayEquals;
import static cn.calvito.lskj.StartJobsTest.openDrawer;
import static cn.calvito.lskj.StartJobsTest.row;
import static cn.calvito.lskj.StartJobsTest.shown;
import static cn.calvito.lskj.StartJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The left menu's jobs as the drawer opens them: backup and restore of the device names in the
 * cloud, the phone alarm, the safety centre, settings, the account, About and the plugin page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class LeftMenuJobsTest {
    /**
     * Device state record given to both gateway devices when they are added, so each lamp starts
     * from the same state.
     */
    static final String OFF = "01000000000000000000000000000000";
    /**
     * Set by every signIn; tearDown stops it only when a test got that far.
     */
    CloudServer cloud;
    /**
     * Set only by signInAndConnect, which makes signIn bind it to the account and makes tearDown
     * stop it and drop the stored gateway keys.
     */
    GatewayDevice gateway;
    ServiceController<MainService> service;
    HomeActivity home;
    /**
     * Every controller built by next, kept so tearDown can destroy the screens that are still
     * alive.
     */
    final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        // Pausing the choreographer is static state; without this, frames would stay frozen in the
        // tests that follow.
        ShadowChoreographer.setPaused(false);
        // Screens go before Home, since they were opened from it.
        for (ActivityController<?> screen : screens) {
            if (!screen.get().isDestroyed()) {
                screen.destroy();
            }
        }
        if (home != null) {
            home.stopLanService(); // a finished Home stays a LAN listener
            // A Home destroyed without finish() ends the process.
            if (!home.isFinishing()) {
                home.finish();
            }
        }
        // The singleton outlives the test, so the signed-in user is cleared for the next one.
        UserInfoCenter.getInstance().resetUserInfo();
        // A new process has no QQ session.
        cn.calvito.lskj.qq.QQLogin.tencent = null;
        if (cloud != null) {
            cloud.stop();
        }
        if (gateway != null) {
            gateway.stop();
            // Keys saved for the gateway during the test are removed so the next test does not
            // find a key for a gateway it never met.
            GatewayKeyStore.getInstance(RuntimeEnvironment.getApplication()).deleteAll();
        }
        if (service != null) {
            // The service goes last, after Home has stopped using the LAN.
            service.destroy();
        }
    }

    /**
     * Home as the start opens it after this account's login on the cloud stand-in, with the LAN
     * service the application started (Robolectric runs no service by itself).
     */
    SdkApplication signIn(String account) throws Exception {
        return signIn(account, "secret");
    }

    /**
     * Order matters: the account, and the gateway binding if there is one, must exist on the
     * server before Home signs in.
     */
    SdkApplication signIn(String account, String password) throws Exception {
        SdkApplication app = SdkApplication.instance;
        // The port comes from the cloud.url property, so the server listens where the app sends
        // its requests; the app secret is passed so the app's signed requests pass the server's
        // check.
        cloud = new CloudServer(URI.create(System.getProperty("cloud.url")).getPort(), ApiConfig.appSecret);
        cloud.start();
        cloud.addAccount(account, password);
        if (gateway != null) {
            cloud.bindGateway(account, gateway);
        }
        Intent main = null;
        // Drains every queued service start and keeps only the first MainService intent; emptying
        // the queue here means await later sees only starts made after sign-in.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (main == null && MainService.class.getName().equals(i.getComponent().getClassName())) {
                main = i;
            }
        }
        // The service is created but not started; await delivers each start the app asks for
        // through startCommand.
        service = Robolectric.buildService(MainService.class, main).create();
        home = StartJobsTest.signedInHome(account, password);
        return app;
    }

    SdkApplication signIn() throws Exception {
        return signIn("13800138000");
    }

    /** Signs in as the owner of the stand-in gateway on the LAN, which Home finds and connects. */
    SdkApplication signInAndConnect() throws Exception {
        // The gateway gets its serial, model, name, MAC, key bytes and the IV shared with the
        // SDK's gateway tests.
        gateway = new GatewayDevice("A1B2C3D4E5F60719", "V1100A180701LMP", "Home", "AABBCCDDEE19", 1, "k3y0f7h3g4t3w4y!".getBytes("US-ASCII"), cn.calvito.le_android_sdk.GatewaySdkJobsTest.standinIv());
        // Two lamps, with serials 01 and 02; the backup test later renames and restores serial 01.
        gateway.addDevice("01", "05", OFF, "1Desk");
        gateway.addDevice("02", "03", OFF, "2Strip");
        // Ports come from system properties set for the test run.
        gateway.start(Integer.getInteger("gateway.udp.port"), Integer.getInteger("gateway.tcp.port"));
        SdkApplication app = signIn();
        // Connected means Home has picked this gateway and loaded both lamps from it.
        await(() -> app.lampDevices.size() == 2 && app.currentGateway != null);
        return app;
    }

    /** Opens Home's drawer, taps this entry and opens the screen it starts. */
    <T extends Activity> T fromDrawer(int entry, Class<T> screen) throws Exception {
        openDrawer(home);
        // Tapping the entry closes nothing by itself; the started intent is read back by next.
        tap(home.findViewById(entry));
        return next(screen);
    }

    /** The screen the app starts next, built from the app's own intent; other intents are skipped. */
    <T extends Activity> T next(Class<T> screen) throws Exception {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        await(() -> {
            // Drains started activities; intents for other classes are consumed and dropped, while
            // any later match stays queued for the next call.
            for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
                if (screen.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        // setup runs create, start and resume, so the returned screen has its views laid out.
        ActivityController<T> controller = Robolectric.buildActivity(screen, found[0]).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Waits for the condition, handing each start of the LAN service the app asks for to it. */
    void await(BooleanSupplier condition) throws Exception {
        // A condition that already holds returns at once, without running the looper.
        boolean met = condition.getAsBoolean();
        // At most 500 rounds of 10 ms of looper time plus a 10 ms sleep, so a wait gives up after
        // roughly ten seconds or more.
        for (int i = 0; i < 500 && !met; i++) {
            // Before signIn has built the service, starts stay queued instead of being delivered.
            for (Intent started; service != null && (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (MainService.class.getName().equals(started.getComponent().getClassName())) {
                    service.withIntent(started).startCommand(0, 0);
                }
            }
            // Moves the main looper clock on by 10 ms and runs what falls due; the real sleep lets
            // network and socket threads make progress.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            met = condition.getAsBoolean();
        }
        // The latest toast goes into the failure message, since the app reports failed requests by
        // toast.
        assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), met);
    }

    @Test
    public void backupSavesTheNamesInTheCloudAndRestorePutsThemBackOnTheGateway() throws Exception {
        SdkApplication app = signInAndConnect();
        // The screen's two avatars pulse without end: frames come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        // The drawer entry is opened only after pausing, so the screen is built with frames held.
        BackUpActivity backup = fromDrawer(R.id.left_btn_backup, BackUpActivity.class);
        ListView list = backup.findViewById(R.id.lv_gateway_backup);
        // The progress bar hides once the first load has finished; tapping backup earlier would
        // race it.
        await(() -> backup.findViewById(R.id.pb_gateway_backup).getVisibility() == View.GONE);
        tap(backup.findViewById(R.id.btn_gateway_backup));
        // One saved backup appears as the single row of the list.
        await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The lamp is renamed after the backup; restoring puts the saved name back.
        DeviceInfo desk = app.lampDevices.stream().filter(d -> d.getSn().equals("01")).findFirst().get();
        desk.setName("1Other");
        LanCommandSender.getInstance().sendNameCommand(desk);
        // In a gateway record, index 0 holds the serial and index 7 the name; this waits until the
        // gateway has stored the new name.
        await(() -> gateway.deviceRecords().stream().anyMatch(r -> r[0].equals("01") && r[7].equals("1Other")));
        // Tapping the row's icon asks to restore that backup; the positive button of the confirm
        // dialog starts it.
        tap(row(list, 0).findViewById(R.id.iv_gateway_backup));
        tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        // The restored name is 1Desk, the name the lamp had when the backup was made.
        await(() -> gateway.deviceRecords().stream().anyMatch(r -> r[0].equals("01") && r[7].equals("1Desk")));
        // The restore ends with its summary.
        String done = app.getString(R.string.app_re_backup_success_txt);
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && done.contentEquals(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText()));
    }

    @Test
    public void phoneAlarmShowsTheAccountsNumberAndSwitchesTheCallsOn() throws Exception {
        signIn();
        PhoneWarnActivity warn = fromDrawer(R.id.left_btn_phone_warn, PhoneWarnActivity.class);
        // The screen takes taps once the account's alarm calls have come (their count shows).
        TextView callsLeft = warn.findViewById(R.id.tv_phone_warn_numbers);
        await(() -> callsLeft.getText().length() > 0);
        // The screen shows the signed-in account's phone number.
        assertEquals("13800138000", ((TextView) warn.findViewById(R.id.tv_phone_number)).getText().toString());
        CheckBox calls = warn.findViewById(R.id.cb_is_open_phone_warn);
        tap(calls);
        // The box follows the request only once the server has taken it.
        assertFalse(calls.isChecked());
        // The box turns checked only after the server's answer reaches the screen.
        await(calls::isChecked);
    }

    @Test
    public void safeCentreBindsAnEmailWithTheCodeSentToIt() throws Exception {
        signIn();
        // Frames are held as in the backup test.
        ShadowChoreographer.setPaused(true);
        SafeCenterActivity safe = fromDrawer(R.id.left_btn_safe_center_llayout, SafeCenterActivity.class);
        tap(safe.findViewById(R.id.llayout_bind_email));
        // The bind form is the latest dialog; its fields are looked up inside it, not in the
        // activity.
        Dialog bind = ShadowDialog.getLatestDialog();
        ((EditText) bind.findViewById(R.id.et_bind_email)).setText("someone@mail.test");
        tap(bind.findViewById(R.id.getAuthCode));
        // cloud.codes records the code the server sent to each address, which the test types back
        // in.
        await(() -> cloud.codes.containsKey("someone@mail.test"));
        ((EditText) bind.findViewById(R.id.authCodeEdit)).setText(cloud.codes.get("someone@mail.test"));
        tap(bind.findViewById(R.id.bind));
        TextView email = safe.findViewById(R.id.tv_bind_email);
        // The bound address is shown masked: someone keeps its first two and last two letters
        // around three asterisks, giving so***ne before the domain.
        await(() -> email.getText().toString().equals("so***ne@mail.test"));
        // The alarm e-mail switch is shown only once an address is bound.
        assertEquals(View.VISIBLE, safe.findViewById(R.id.ll_email_push).getVisibility());
    }

    @Test
    public void safeCentreSwitchesTheAlarmEmailsOff() throws Exception {
        // An e-mail account, whose alarm e-mails are on: the login keeps both.
        signIn("user@mail.test");
        ShadowChoreographer.setPaused(true);
        // The box starts checked because the login marked this account's alarm e-mails on.
        CheckBox push = fromDrawer(R.id.left_btn_safe_center_llayout, SafeCenterActivity.class).findViewById(R.id.cb_email_push_status);
        assertTrue(push.isChecked());
        tap(push);
        // Waits on the stored user flag, which changes when the server accepts the change; the box
        // must then read unchecked.
        await(() -> !UserInfoCenter.getInstance().isNeedPush());
        assertFalse(push.isChecked());
    }

    @Test
    public void settingsSignOutSignsHomeOut() throws Exception {
        SdkApplication app = signIn();
        SettingActivity settings = fromDrawer(R.id.left_btn_setting_llayout, SettingActivity.class);
        tap(settings.findViewById(R.id.setting_sign_out_txt));
        // Robolectric does not deliver results by itself, so the result code set by Settings is
        // handed to Home with the same intent.
        shadowOf(home).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), null);
        // Signing out empties the token and finishes Home.
        assertEquals("", app.getToken());
        assertTrue(home.isFinishing());
    }

    @Test
    public void theAccountScreenUnbindsQq() throws Exception {
        signIn();
        AccountActivity account = fromDrawer(R.id.left_btn_account_llayout, AccountActivity.class);
        TextView qq = account.findViewById(R.id.account_qq_bind_txt);
        // A phone account sees QQ as bound once it has bound it here.
        bindQq(account, "QQ-OPENID-9");
        // A second tap on the bound row asks to unbind; the dialog's OK button confirms it.
        tap(account.findViewById(R.id.account_qq_llayout));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_btn_ok));
        String unbound = account.getString(R.string.activity_account_no_bind);
        await(() -> unbound.contentEquals(qq.getText()));
        // Unbinding also clears the openid kept for the user.
        assertEquals("", UserInfoCenter.getInstance().getQq_openid());
    }

    @Test
    public void theAccountScreenBindsQqForAPasswordWithAnAmpersandAndAPlus() throws Exception {
        signIn("13800138000", "se&cr+et");
        // Both characters have a meaning in form-encoded request bodies; binding must still
        // succeed with that password.
        bindQq(fromDrawer(R.id.left_btn_account_llayout, AccountActivity.class), "QQ-OPENID-8");
    }

    /** Taps the account screen's QQ row with QQ signed in as that openid; waits until the row reads bound. */
    void bindQq(AccountActivity account, String openId) throws Exception {
        TextView qq = account.findViewById(R.id.account_qq_bind_txt);
        // These static fields set the QQ session that the tap will find as signed in.
        Tencent.signedInOpenId = openId;
        Tencent.signedInAccessToken = "qq-token";
        Tencent.signedInNickname = "Lin";
        // The finally clears the openid even when the wait times out, so later tests never find QQ
        // signed in.
        try {
            tap(account.findViewById(R.id.account_qq_llayout));
            String bound = account.getString(R.string.activity_account_has_bind);
            await(() -> bound.contentEquals(qq.getText()));
        } finally {
            Tencent.signedInOpenId = null;
        }
    }

    @Test
    public void settingsHideADeviceTypeFromHome() throws Exception {
        signIn();
        tap(fromDrawer(R.id.left_btn_setting_llayout, SettingActivity.class).findViewById(R.id.setting_devices_txt));
        // The type list opens from the Settings entry; next finds its intent in the same queue of
        // started activities.
        ListView types = next(TypeSettingActivity.class).findViewById(R.id.type_lv);
        // The music lamp module is in the build, so its type comes first.
        boolean shown = PrefsUtil.getInstance().getBoolean("device_music");
        tap(row(types, 0).findViewById(R.id.item_type_llayout));
        // Tapping the first row flips the stored show flag for that type, whatever it was before.
        assertEquals(!shown, PrefsUtil.getInstance().getBoolean("device_music"));
    }

    @Test
    public void settingsShareTheAppsDownloadAddressAsAQrCode() throws Exception {
        signIn();
        tap(fromDrawer(R.id.left_btn_setting_llayout, SettingActivity.class).findViewById(R.id.setting_share_txt));
        ShareAppActivity share = next(ShareAppActivity.class);
        ImageView qr = share.findViewById(R.id.iv_share_app_img);
        // The QR image is read back as an ARGB pixel array.
        Bitmap image = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        // ZXing binarizes the luminance and decodes the code; its text must equal the address
        // passed in the input_url extra.
        BinaryBitmap code = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)));
        assertEquals(share.getIntent().getStringExtra("input_url"), new MultiFormatReader().decode(code).getText());
    }

    @Test
    public void settingsVoiceSwitchStartsTheVoiceBall() throws Exception {
        // Without the microphone and overlay permissions, Home turned the ball off; the user then allows both.
        signIn();
        // Both permissions are granted before Settings opens, so the switch can turn the ball on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        SettingActivity settings = fromDrawer(R.id.left_btn_setting_llayout, SettingActivity.class);
        CheckBox ball = settings.findViewById(R.id.setting_floatball_cb);
        tap(ball);
        assertTrue(ball.isChecked());
        // Switching on stores state 0 for the ball.
        assertEquals(0, PrefsUtil.getInstance().getInt("floatball_state"));
        boolean started = false;
        // Drains every service start the screen made; the or keeps draining after a match and
        // records whether FloatBallService was among them.
        for (Intent i; (i = shadowOf(settings).getNextStartedService()) != null; ) {
            started |= i.getComponent().getClassName().equals("cn.calvito.voice.FloatBallService");
        }
        assertTrue(started);
    }

    @Test
    public void thePluginPagesHelpOpensTheHelpPage() throws Exception {
        signIn();
        PluginActivity plugin = fromDrawer(R.id.left_btn_plugin, PluginActivity.class);
        // The help entry sits in the action bar's overflow menu: the user opens it and picks the entry.
        android.support.v7.widget.Toolbar bar = plugin.findViewById(R.id.action_bar);
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // The overflow button has no text, so it is found by its content description.
        bar.findViewsWithText(found, plugin.getString(R.string.abc_action_menu_overflow_description), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        tap(found.get(0));
        // Opening the overflow shows a popup in a new window once the looper runs.
        ShadowLooper.idleMainLooper();
        // The newest window is the popup; its views are searched for the help item's title.
        java.util.List<View> windows = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        found.clear();
        windows.get(windows.size() - 1).findViewsWithText(found, bar.getMenu().findItem(R.id.menu_safe_help).getTitle(), View.FIND_VIEWS_WITH_TEXT);
        View entry = shown(found.get(0));
        // Climbs from the title text to the row that is a direct child of the popup's list, the
        // view an item click needs.
        while (!(entry.getParent() instanceof android.widget.AdapterView)) {
            entry = (View) entry.getParent();
        }
        android.widget.AdapterView<?> menu = (android.widget.AdapterView<?>) entry.getParent();
        // Clicking through the list with the row's own position runs the menu's click handling as
        // a user tap would.
        menu.performItemClick(entry, menu.getPositionForView(entry), 0);
        HelpActivity page = next(HelpActivity.class);
        WebView web = page.findViewById(R.id.help_webview);
        // The web view loaded exactly the address the page was opened with.
        assertEquals(page.getIntent().getStringExtra("URL"), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aboutsUpdateCheckOffersANewerReleaseAndDownloadsItForInstalling() throws Exception {
        SdkApplication app = signIn();
        String installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // Publishing the installed version makes the update check report that the app is already
        // the latest.
        cloud.publishApp(installed, "", new byte[0]);
        tap(fromDrawer(R.id.left_btn_setting_llayout, SettingActivity.class).findViewById(R.id.setting_about_txt));
        AboutActivity about = next(AboutActivity.class);
        View update = about.findViewById(R.id.setting_about_update_btn);
        tap(update);
        String latest = about.getString(R.string.base_update_latest);
        await(() -> latest.equals(ShadowToast.getTextOfLatestToast()));

        byte[] apk = "the new release".getBytes("UTF-8");
        // A newer version, with release notes and a small package, is published for the second
        // check.
        cloud.publishApp(installed + ".1", "Faster scenes", apk);
        // The clock is moved on two seconds before the second check.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        tap(update);
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The offer names the new version in its title and shows its release notes as content.
        assertTrue(dialog.getTitleView().getText().toString().contains(installed + ".1"));
        assertEquals("Faster scenes", dialog.getContentView().getText().toString());
        tap(dialog.getActionButton(DialogAction.POSITIVE));
        // Peek waits for the install intent without consuming it; the get after it takes it from
        // the queue.
        await(() -> shadowOf(about).peekNextStartedActivity() != null);
        Intent install = shadowOf(about).getNextStartedActivity();
        // The install intent has the package archive MIME type and points at the app's download
        // file provider.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.deng.zndj.download", install.getData().getAuthority());
        // The file named by the intent's last path segment, under the app's files directory, holds
        // exactly the published bytes.
        assertArrayEquals(apk, Files.readAllBytes(new File(about.getFilesDir(), install.getData().getLastPathSegment()).toPath()));
    }

    @Test
    public void aboutsIntroductionNoticesAndTermsOpenTheirPages() throws Exception {
        signIn();
        tap(fromDrawer(R.id.left_btn_setting_llayout, SettingActivity.class).findViewById(R.id.setting_about_txt));
        AboutActivity about = next(AboutActivity.class);
        // Each About entry opens its own page; the About screen stays built, so its views can be
        // tapped again after each next.
        tap(about.findViewById(R.id.setting_about_introduce_txt));
        // The introduction and notices pages are checked by the URL their web views loaded.
        WebView page = next(IntroduceActivity.class).findViewById(R.id.introduce_webview);
        assertEquals("http://api.iot-vendor.example/info/funintroduce.php", shadowOf(page).getLastLoadedUrl());
        tap(about.findViewById(R.id.setting_about_message_txt));
        page = next(NotificationActivity.class).findViewById(R.id.notification_webview);
        assertEquals("http://api.iot-vendor.example/info/notification.php", shadowOf(page).getLastLoadedUrl());
        tap(about.findViewById(R.id.setting_about_clause_txt));
        TextView title = next(ClauseActivity.class).findViewById(R.id.base_toolbar_title_txt);
        // The terms page is checked by the title its toolbar shows.
        assertEquals(about.getString(R.string.policy_title), shown(title).getText().toString());
    }

    @Test
    public void alarmConditionsTurnASensorsAlarmOff() throws Exception {
        signIn();
        // Frames are held as in the other safety centre tests.
        ShadowChoreographer.setPaused(true);
        tap(fromDrawer(R.id.left_btn_safe_center_llayout, SafeCenterActivity.class).findViewById(R.id.ll_alarm_setting));
        SafeAlarmSettingActivity activity = next(SafeAlarmSettingActivity.class);
        ListView rows = activity.findViewById(R.id.lv_safe_security_setting);
        // The first row of the alarm conditions is the door sensor, whose box flips the
        // switch_door setting.
        CheckBox box = row(rows, 0).findViewById(R.id.cb_item_status);
        boolean before = PrefsUtil.getInstance().getBoolean("switch_door");
        tap(box);
        // The stored switch ends opposite to its value before the tap.
        assertEquals(!before, PrefsUtil.getInstance().getBoolean("switch_door"));
    }
}

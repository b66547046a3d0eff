package cn.calvito.lskj.activity.leftmenu;

import android.Manifest;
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
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.LAN.LanServiceManager;
import cn.calvito.le_android_sdk.NET.UserApi;
import cn.calvito.le_android_sdk.LAN.MainService;
import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.gateway.GatewayApi;
import cn.calvito.le_android_sdk.network.UdpClient;

import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.home.HomeActivity;
import cn.calvito.lskj.activity.leftmenu.account.AccountActivity;
import cn.calvito.lskj.activity.leftmenu.backup.BackUpActivity;
import cn.calvito.lskj.activity.leftmenu.help.HelpActivity;
import cn.calvito.lskj.activity.leftmenu.phone_warn.PhoneWarnActivity;
import cn.calvito.lskj.activity.leftmenu.plugin.PluginActivity;
import cn.calvito.lskj.activity.leftmenu.about.AboutActivity;
import cn.calvito.lskj.activity.leftmenu.safe.SafeAlarmSettingActivity;
import cn.calvito.lskj.activity.leftmenu.safe.SafeCenterActivity;
import cn.calvito.lskj.activity.leftmenu.setting.SettingActivity;
import cn.calvito.lskj.activity.leftmenu.setting.TypeSettingActivity;
import cn.calvito.lskj.base.UserInfoCenter;
import cn.calvito.lskj.config.ServerUrls;
import cn.calvito.tools.PrefsUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.deng.zndj.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.quanofen.config.ApiConfig;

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
    static final String OFF = "01000000000000000000000000000000";
    CloudServer cloud;
    GatewayDevice gateway;
    ServiceController<MainService> service;

    @After
    public void tearDown() {
        ShadowChoreographer.setPaused(false);
        UserInfoCenter.getInstance().resetUserInfo();
        if (cloud != null) {
            cloud.stop();
        }
        if (gateway != null) {
            gateway.stop();
        }
        if (service != null) {
            service.destroy();
        }
    }

    /** Logs an account in on the cloud stand-in, as Login does after the start set the addresses. */
    SdkApplication signIn() throws Exception {
        SdkApplication app = SdkApplication.instance;
        ServerUrls.serverBaseUrl = System.getProperty("cloud.url");
        cloud = new CloudServer(URI.create(System.getProperty("cloud.url")).getPort(), ApiConfig.appSecret);
        cloud.start();
        cloud.addAccount("13800138000", "secret");
        final String[] reply = new String[1];
        new UserApi().loginByUserInfo("13800138000", "secret", new StringCallback() {
            public void onSuccess(String s) {
                reply[0] = s;
            }

            public void onError(AppException e) {
                reply[0] = "";
            }
        });
        await(() -> reply[0] != null);
        app.setToken(cn.calvito.le_android_sdk.protocol.JsonParser.parse(reply[0]).get("access_token"));
        app.userId = "10000";
        return app;
    }

    /** Signs in and connects the stand-in gateway as Home does. */
    SdkApplication signInAndConnect() throws Exception {
        SdkApplication app = signIn();
        Intent main = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (main == null && MainService.class.getName().equals(i.getComponent().getClassName())) {
                main = i;
            }
        }
        service = Robolectric.buildService(MainService.class, main).create();
        await(() -> UdpClient.getInstance().channel != null);
        gateway = new GatewayDevice("A1B2C3D4E5F60719", "V1100A180701LMP", "Home", "AABBCCDDEE19", 1, null, null);
        gateway.addDevice("01", "05", OFF, "1Desk");
        gateway.addDevice("02", "03", OFF, "2Strip");
        gateway.start(Integer.getInteger("gateway.udp.port"), Integer.getInteger("gateway.tcp.port"));
        GatewayApi.getInstance().search((bound, unboundTcp, unboundUdp) -> { }, true);
        await(() -> !app.getLocalGateways().isEmpty());
        LanServiceManager.getInstance(app).sendHeartbeat(app.getLocalGateways().get(0));
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            service.withIntent(i).startCommand(0, 0);
        }
        await(() -> app.lampDevices.size() == 2 && app.currentGateway != null);
        return app;
    }

    static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), condition.getAsBoolean());
    }

    @Test
    public void backupSavesTheNamesInTheCloudAndRestorePutsThemBackOnTheGateway() throws Exception {
        SdkApplication app = signInAndConnect();
        // The screen's two avatars pulse without end: frames come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        ActivityController<BackUpActivity> screen = Robolectric.buildActivity(BackUpActivity.class).setup();
        BackUpActivity backup = screen.get();
        ListView list = backup.findViewById(R.id.lv_gateway_backup);
        await(() -> backup.findViewById(R.id.pb_gateway_backup).getVisibility() == View.GONE);
        tap(backup.findViewById(R.id.btn_gateway_backup));
        await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getCount() == 1);
        try {
            // The lamp is renamed after the backup; restoring puts the saved name back.
            DeviceInfo desk = app.lampDevices.stream().filter(d -> d.getSn().equals("01")).findFirst().get();
            desk.setName("1Other");
            LanCommandSender.getInstance().sendNameCommand(desk);
            await(() -> gateway.deviceRecords().stream().anyMatch(r -> r[0].equals("01") && r[7].equals("1Other")));
            tap(row(list, 0).findViewById(R.id.iv_gateway_backup));
            tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
            await(() -> gateway.deviceRecords().stream().anyMatch(r -> r[0].equals("01") && r[7].equals("1Desk")));
            // The restore ends with its summary.
            String done = app.getString(R.string.app_re_backup_success_txt);
            await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                    && done.contentEquals(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText()));
        } finally {
            screen.destroy();
        }
    }

    @Test
    public void phoneAlarmShowsTheAccountsNumberAndSwitchesTheCallsOn() throws Exception {
        signIn();
        ActivityController<PhoneWarnActivity> screen = Robolectric.buildActivity(PhoneWarnActivity.class).setup();
        PhoneWarnActivity warn = screen.get();
        TextView number = warn.findViewById(R.id.tv_phone_number);
        await(() -> number.getText().toString().equals("13800138000"));
        CheckBox calls = warn.findViewById(R.id.cb_is_open_phone_warn);
        tap(calls);
        // The box follows the request only once the server has taken it.
        assertFalse(calls.isChecked());
        await(calls::isChecked);
        screen.destroy();
    }

    @Test
    public void safeCentreBindsAnEmailWithTheCodeSentToIt() throws Exception {
        signIn();
        ShadowChoreographer.setPaused(true);
        ActivityController<SafeCenterActivity> screen = Robolectric.buildActivity(SafeCenterActivity.class).setup();
        SafeCenterActivity safe = screen.get();
        tap(safe.findViewById(R.id.llayout_bind_email));
        Dialog bind = ShadowDialog.getLatestDialog();
        ((EditText) bind.findViewById(R.id.et_bind_email)).setText("someone@mail.test");
        tap(bind.findViewById(R.id.getAuthCode));
        await(() -> cloud.codes.containsKey("someone@mail.test"));
        ((EditText) bind.findViewById(R.id.authCodeEdit)).setText(cloud.codes.get("someone@mail.test"));
        tap(bind.findViewById(R.id.bind));
        TextView email = safe.findViewById(R.id.tv_bind_email);
        await(() -> email.getText().toString().equals("so***ne@mail.test"));
        assertEquals(View.VISIBLE, safe.findViewById(R.id.ll_email_push).getVisibility());
        screen.destroy();
    }

    @Test
    public void safeCentreSwitchesTheAlarmEmailsOff() throws Exception {
        signIn();
        // The login screen keeps the account's e-mail and push flag here.
        UserInfoCenter.getInstance().setEmail("user@mail.test");
        UserInfoCenter.getInstance().setNeedPush(true);
        ShadowChoreographer.setPaused(true);
        ActivityController<SafeCenterActivity> screen = Robolectric.buildActivity(SafeCenterActivity.class).setup();
        CheckBox push = screen.get().findViewById(R.id.cb_email_push_status);
        assertTrue(push.isChecked());
        tap(push);
        await(() -> !UserInfoCenter.getInstance().isNeedPush());
        assertFalse(push.isChecked());
        screen.destroy();
    }

    @Test
    public void settingsSignOutSignsHomeOut() throws Exception {
        SdkApplication app = signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        try {
            openDrawer(home);
            tap(home.findViewById(R.id.left_btn_setting_llayout));
            // The drawer closes, then the screen opens 120 ms later.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(SettingActivity.class.getName(), opened.getComponent().getClassName());
            ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class, opened).setup();
            tap(screen.get().findViewById(R.id.setting_sign_out_txt));
            shadowOf(home).receiveResult(opened, shadowOf(screen.get()).getResultCode(), null);
            screen.destroy();
            assertEquals("", app.getToken());
            assertTrue(home.isFinishing());
        } finally {
            // A Home destroyed without finish() ends the process.
            if (!home.isFinishing()) {
                home.finish();
            }
        }
    }

    @Test
    public void theAccountScreenUnbindsQq() throws Exception {
        signIn();
        // A phone login whose account has QQ bound (the login keeps its open id here).
        MyApplication.lampCount = 1;
        UserInfoCenter.getInstance().setQq_openid("QQ-OPENID-9");
        ActivityController<AccountActivity> screen = Robolectric.buildActivity(AccountActivity.class).setup();
        AccountActivity account = screen.get();
        tap(account.findViewById(R.id.account_qq_llayout));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_btn_ok));
        TextView qq = account.findViewById(R.id.account_qq_bind_txt);
        String unbound = account.getString(R.string.activity_account_no_bind);
        await(() -> unbound.contentEquals(qq.getText()));
        assertEquals("", UserInfoCenter.getInstance().getQq_openid());
        screen.destroy();
    }

    @Test
    public void settingsHideADeviceTypeFromHome() {
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        tap(settings.get().findViewById(R.id.setting_devices_txt));
        Intent open = shadowOf(settings.get()).getNextStartedActivity();
        ActivityController<TypeSettingActivity> screen = Robolectric.buildActivity(TypeSettingActivity.class, open).setup();
        ListView types = screen.get().findViewById(R.id.type_lv);
        // The music lamp module is in the build, so its type comes first.
        boolean shown = PrefsUtil.getInstance().getBoolean("device_music");
        tap(row(types, 0).findViewById(R.id.item_type_llayout));
        assertEquals(!shown, PrefsUtil.getInstance().getBoolean("device_music"));
        screen.destroy();
        settings.destroy();
    }

    @Test
    public void settingsShareTheAppsDownloadAddressAsAQrCode() throws Exception {
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        tap(settings.get().findViewById(R.id.setting_share_txt));
        Intent open = shadowOf(settings.get()).getNextStartedActivity();
        ActivityController<ShareAppActivity> screen = Robolectric.buildActivity(ShareAppActivity.class, open).setup();
        ImageView qr = screen.get().findViewById(R.id.iv_share_app_img);
        Bitmap image = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        BinaryBitmap code = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)));
        assertEquals(open.getStringExtra("input_url"), new MultiFormatReader().decode(code).getText());
        screen.destroy();
        settings.destroy();
    }

    @Test
    public void settingsVoiceSwitchStartsTheVoiceBall() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        PrefsUtil.getInstance().putValue("floatball_state", 1);
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = screen.get();
        CheckBox ball = settings.findViewById(R.id.setting_floatball_cb);
        tap(ball);
        assertTrue(ball.isChecked());
        assertEquals(0, PrefsUtil.getInstance().getInt("floatball_state"));
        boolean started = false;
        for (Intent i; (i = shadowOf(settings).getNextStartedService()) != null; ) {
            started |= i.getComponent().getClassName().equals("cn.calvito.voice.FloatBallService");
        }
        assertTrue(started);
        screen.destroy();
    }

    @Test
    public void thePluginPagesHelpOpensTheHelpPage() {
        PluginActivity plugin = Robolectric.buildActivity(PluginActivity.class).setup().get();
        // The help entry sits in the action bar's overflow menu: the user opens it and picks the entry.
        android.support.v7.widget.Toolbar bar = plugin.findViewById(R.id.action_bar);
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        bar.findViewsWithText(found, plugin.getString(R.string.abc_action_menu_overflow_description), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        tap(found.get(0));
        ShadowLooper.idleMainLooper();
        java.util.List<View> windows = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        found.clear();
        windows.get(windows.size() - 1).findViewsWithText(found, bar.getMenu().findItem(R.id.menu_safe_help).getTitle(), View.FIND_VIEWS_WITH_TEXT);
        View entry = shown(found.get(0));
        while (!(entry.getParent() instanceof android.widget.AdapterView)) {
            entry = (View) entry.getParent();
        }
        android.widget.AdapterView<?> menu = (android.widget.AdapterView<?>) entry.getParent();
        menu.performItemClick(entry, menu.getPositionForView(entry), 0);
        Intent help = shadowOf(plugin).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        HelpActivity page = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        WebView web = page.findViewById(R.id.help_webview);
        assertEquals(help.getStringExtra("URL"), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aboutsUpdateCheckOffersANewerReleaseAndDownloadsItForInstalling() throws Exception {
        SdkApplication app = signIn();
        String installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        cloud.publishApp(installed, "", new byte[0]);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        try {
            openDrawer(home);
            tap(home.findViewById(R.id.left_btn_setting_llayout));
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            tap(settings.findViewById(R.id.setting_about_txt));
            AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
            View update = about.findViewById(R.id.setting_about_update_btn);
            tap(update);
            String latest = about.getString(R.string.base_update_latest);
            await(() -> latest.equals(ShadowToast.getTextOfLatestToast()));

            byte[] apk = "the new release".getBytes("UTF-8");
            cloud.publishApp(installed + ".1", "Faster scenes", apk);
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            tap(update);
            await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.getTitleView().getText().toString().contains(installed + ".1"));
            assertEquals("Faster scenes", dialog.getContentView().getText().toString());
            tap(dialog.getActionButton(DialogAction.POSITIVE));
            await(() -> shadowOf(about).peekNextStartedActivity() != null);
            Intent install = shadowOf(about).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("com.deng.zndj.download", install.getData().getAuthority());
            assertArrayEquals(apk, Files.readAllBytes(new File(about.getFilesDir(), install.getData().getLastPathSegment()).toPath()));
        } finally {
            home.stopLanService(); // a finished Home stays a LAN listener
            // A Home destroyed without finish() ends the process.
            if (!home.isFinishing()) {
                home.finish();
            }
        }
    }

    @Test
    public void alarmConditionsTurnASensorsAlarmOff() {
        SafeAlarmSettingActivity activity = Robolectric.buildActivity(SafeAlarmSettingActivity.class).setup().get();
        ListView rows = activity.findViewById(R.id.lv_safe_security_setting);
        CheckBox box = row(rows, 0).findViewById(R.id.cb_item_status);
        boolean before = PrefsUtil.getInstance().getBoolean("switch_door");
        tap(box);
        assertEquals(!before, PrefsUtil.getInstance().getBoolean("switch_door"));
    }
}

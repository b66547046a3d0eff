package cn.calvito.lskj;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import cn.calvito.lskj.activity.detils.feedback.FeedBackActivity;
import cn.calvito.lskj.activity.detils.premanage.PreManageActivity;
import cn.calvito.lskj.activity.guide.GuideActivity;
import cn.calvito.lskj.activity.home.HomeActivity;
import cn.calvito.lskj.activity.leftmenu.account.AccountActivity;
import cn.calvito.lskj.activity.leftmenu.backup.BackUpActivity;
import cn.calvito.lskj.activity.leftmenu.plugin.PluginActivity;
import cn.calvito.lskj.activity.leftmenu.safe.SafeCenterActivity;
import cn.calvito.lskj.activity.leftmenu.setting.SettingActivity;
import cn.calvito.lskj.activity.login.LoginActivity;
import cn.calvito.lskj.activity.qcode.MyCaptureActivity;
import cn.calvito.lskj.activity.repwd.ReSetPwdActivity;
import cn.calvito.lskj.activity.signup.SignUpActivity;
import cn.calvito.lskj.base.UserInfoCenter;
import cn.calvito.lskj.utils.PopupHelper;
import cn.calvito.lskj.activity.splash.SplashActivity;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.theme.view.LeEditText;
import cn.calvito.tools.PrefsUtil;

import com.deng.zndj.R;
import com.quanofen.config.ApiConfig;
import com.tencent.tauth.Tencent;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.CloudServer;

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
    Application app;
    CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                "com.android.launcher.permission.INSTALL_SHORTCUT");
        cloud = new CloudServer(URI.create(System.getProperty("cloud.url")).getPort(), ApiConfig.appSecret);
        cloud.start();
    }

    @After
    public void tearDown() {
        // A Home destroyed without finish() ends the process (HomeActivity.onDestroy), as on a phone.
        for (Activity activity : opened) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        cloud.stop();
    }

    static void await(BooleanSupplier condition) throws Exception {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 300 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            met = condition.getAsBoolean();
        }
        assertTrue("timed out", met);
    }

    /** The next screen the app opens, waited for; other intents started meanwhile are skipped. */
    Intent started(Class<? extends Activity> screen) throws Exception {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    final java.util.List<Activity> opened = new java.util.ArrayList<>();

    <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        opened.add(activity);
        return activity;
    }

    Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        assertEquals(SplashActivity.class.getName(), launcher.activityInfo.name);
        return open(SplashActivity.class, main.setClassName(app, launcher.activityInfo.name));
    }

    LoginActivity login(String account, String password) {
        LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        ((EditText) login.findViewById(R.id.login_phone_edit)).setText(account);
        ((LeEditText) login.findViewById(R.id.login_pwd_edit)).setText(password);
        login.findViewById(R.id.login_enter_btn).performClick();
        return login;
    }

    @Test
    public void theFirstRunShowsTheGuideAndThenLogin() throws Exception {
        launch();
        GuideActivity guide = open(GuideActivity.class, started(GuideActivity.class));
        guide.findViewById(R.id.guide_login_btn).performClick();
        started(LoginActivity.class);
        // Later starts skip the guide.
        launch();
        started(LoginActivity.class);
    }

    @Test
    public void theVisitorEntersHomeWithoutAnAccount() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        login.findViewById(R.id.login_visitor_enter_btn).performClick();
        open(HomeActivity.class, started(HomeActivity.class));
        assertEquals(2, MyApplication.lampCount);
        assertEquals("", SdkApplication.getInstance().getToken());
    }

    @Test
    public void aPhoneAccountLogsInAgainstTheCloud() throws Exception {
        cloud.addAccount("13800138000", "secret1");
        login("13800138000", "secret1");
        started(HomeActivity.class);
        assertTrue(SdkApplication.getInstance().getToken().length() > 0);
        assertEquals(SdkApplication.getInstance().getToken(), PrefsUtil.getInstance().getString("login_token"));
    }

    @Test
    public void anEmailAccountLogsInAgainstTheCloud() throws Exception {
        cloud.addAccount("user@mail.test", "secret2");
        login("user@mail.test", "secret2");
        started(HomeActivity.class);
        assertTrue(SdkApplication.getInstance().getToken().length() > 0);
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheCloudsMessage() throws Exception {
        cloud.addAccount("13800138000", "secret1");
        login("13800138000", "wrong-password");
        await(() -> failureDialog() != null);
        assertEquals("USER_PASSWORD_ERROR", ((TextView) failureDialog().findViewById(R.id.dialog_two_btn_title)).getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    HomeActivity homeAfterPhoneLogin() throws Exception {
        cloud.addAccount("13800138000", "secret1");
        login("13800138000", "secret1");
        return open(HomeActivity.class, started(HomeActivity.class));
    }

    @Test
    public void theDrawerOpensEachOfItsEntries() throws Exception {
        HomeActivity home = homeAfterPhoneLogin();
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
            home.findViewById((Integer) entry[0]).performClick();
            started((Class<? extends Activity>) entry[1]);
        }
    }

    @Test
    public void thePlusButtonOpensTheAddPopup() throws Exception {
        HomeActivity home = homeAfterPhoneLogin();
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        toolbar.getMenu().findItem(R.id.action_add).getActionView().performClick();
        assertTrue(PopupHelper.addPopup.isShowing());
    }

    @Test
    public void aScannedCodeThatIsNoShareCodeIsRefused() throws Exception {
        Intent intent = new Intent(app, MyCaptureActivity.class).putExtra("token", "t").putExtra("baseurl", System.getProperty("cloud.url"));
        MyCaptureActivity capture = open(MyCaptureActivity.class, intent);
        Intent scanner = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        Intent result = new Intent().putExtra("result_type", 1).putExtra("result_string", "not a share code");
        shadowOf(capture).receiveResult(scanner, Activity.RESULT_OK, result);
        assertEquals(app.getString(R.string.app_codeformat_error), ShadowToast.getTextOfLatestToast());
        assertTrue(capture.isFinishing());
    }

    @Test
    public void signingUpWithTheSmsCodeMakesAnAccountThatLogsIn() throws Exception {
        SignUpActivity signUp = open(SignUpActivity.class, new Intent(app, SignUpActivity.class));
        ((EditText) signUp.findViewById(R.id.sign_up_phone_edit)).setText("13900139000");
        signUp.findViewById(R.id.sign_up_get_code_txt).performClick();
        await(() -> cloud.codes.get("13900139000") != null);
        ((EditText) signUp.findViewById(R.id.sign_up_code_edit)).setText(cloud.codes.get("13900139000"));
        ((EditText) signUp.findViewById(R.id.sign_up_pwd_edit)).setText("secret3");
        signUp.findViewById(R.id.sign_up_btn).performClick();
        await(signUp::isFinishing);
        assertEquals(201, shadowOf(signUp).getResultCode());
        assertEquals("13900139000", shadowOf(signUp).getResultIntent().getStringExtra("login_user_name"));
        login("13900139000", "secret3");
        started(HomeActivity.class);
    }

    @Test
    public void aQqAccountThatNoAccountHasAsksToBeBound() throws Exception {
        launch();
        LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        Tencent.signedInOpenId = "QQ-OPENID-1";
        Tencent.signedInAccessToken = "qq-token";
        Tencent.signedInNickname = "Lin";
        try {
            login.findViewById(R.id.login_qq_img).performClick();
            String title = app.getString(R.string.dialog_unbind_account_title);
            await(() -> {
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    TextView text = dialog.findViewById(R.id.dialog_two_btn_title);
                    if (dialog.isShowing() && text != null && title.contentEquals(text.getText())) {
                        return true;
                    }
                }
                return false;
            });
            assertEquals("QQ-OPENID-1", UserInfoCenter.getInstance().getQq_openid());
        } finally {
            Tencent.signedInOpenId = null;
        }
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
        cloud.addAccount("13800138000", "secret1");
        ReSetPwdActivity reset = open(ReSetPwdActivity.class, new Intent(app, ReSetPwdActivity.class));
        ((EditText) reset.findViewById(R.id.reset_pwd_phone_edit)).setText("13800138000");
        reset.findViewById(R.id.reset_pwd_get_code_txt).performClick();
        await(() -> cloud.codes.get("13800138000") != null);
        ((EditText) reset.findViewById(R.id.reset_pwd_code_edit)).setText(cloud.codes.get("13800138000"));
        reset.findViewById(R.id.reset_pwd_btn).performClick();
        ((LeEditText) reset.findViewById(R.id.reset_pwd_new_pwd1_edit)).setText("newsecret");
        ((LeEditText) reset.findViewById(R.id.reset_pwd_new_pwd2_edit)).setText("newsecret");
        reset.findViewById(R.id.reset_pwd_btn).performClick();
        await(reset::isFinishing);
        assertEquals(101, shadowOf(reset).getResultCode());
        login("13800138000", "newsecret");
        started(HomeActivity.class);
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

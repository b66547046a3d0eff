/*
 * Launch screen that seeds default preferences, points the server configuration at a fixed host,
 * and asks for storage and location permissions before starting the splash timer. The timer thread
 * starts an auto-login, sleeps 2.2 seconds, then routes by needLogin to the home screen or to the
 * login/guide screen. Login callbacks that succeed set needLogin false and post homeMessage to the
 * handler. Callbacks that arrive after the sleep find splashDelayed true and navigate themselves.
 * The launched flag makes sure only the first of goHome and goLoginOrGuide starts a screen.
 */
package cn.calvito.lskj.activity.splash;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Window;

import cn.calvito.le_android_sdk.LAN.GatewayCommandSender;
import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.common.ServerConfig;
import cn.calvito.le_android_sdk.gateway.GatewayApi;
import cn.calvito.le_android_sdk.protocol.JsonParser;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.guide.GuideActivity;
import cn.calvito.lskj.activity.home.HomeActivity;
import cn.calvito.lskj.activity.login.LoginActivity;
import cn.calvito.lskj.base.UserInfoCenter;
import cn.calvito.lskj.config.PageKeys;
import cn.calvito.lskj.config.ServerUrls;
import cn.calvito.lskj.presenter.ActivityPresenter;
import cn.calvito.lskj.utils.ErrorCodeMapper;
import cn.calvito.lskj.utils.CalvitoUtils;
import cn.calvito.lskj.utils.ShortcutUtils;
import cn.calvito.lskj.utils.ToastUtils;
import cn.calvito.lskj.utils.UserApi;
import cn.calvito.sdk.MyAES.DeviceCrypto;
import cn.calvito.tools.PrefsUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.deng.zndj.R;
import com.iflytek.sunflower.FlowerCollector;
import com.quanofen.domain.UserInfoRespon;
import com.quanofen.net.Md5Util;
import com.quanofen.service.callback.UserInfoCallback;
import com.quanofen.service.user.UserService;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class SplashActivity extends ActivityPresenter<SplashView> {


    /**
     * Null until initViews assigns it, and initDefaultSettings and the login paths read it, so
     * they depend on initViews running first.
     */
    PrefsUtil preferences;


    /**
     * Defaults come in tiers. Some keys are written once if absent. One block runs once per app
     * version name. The first_enter block rewrites its defaults on every launch until
     * goLoginOrGuide sets first_enter to true.
     */
    public void initDefaultSettings() {
        if (!preferences.hasKey("device_water_purifier")) {
            preferences.putValue("device_water_purifier", true);
        }
        // The version name itself is the preference key, so each new versionName re-enables
        // device_sim_ble exactly once.
        if (!preferences.getBoolean(getVersionName())) {
            //初始化版本设置
            preferences.putValue(getVersionName(), true);
            preferences.putValue("device_sim_ble", true);
        }
        // first_enter only becomes true in goLoginOrGuide's guide branch, so until the guide has
        // been shown these device and voice defaults overwrite any user changes at each launch.
        if (!(Boolean) preferences.getValue("first_enter", "Boolean")) {
            //可以放一些默认的设置
            preferences.putValue("device_music", true);
            preferences.putValue("device_yk", true);
            preferences.putValue("device_lock", true);
            preferences.putValue("device_safe", true);
            preferences.putValue("device_no_power_switch", true);
            preferences.putValue("device_intelligent_switch", true);
            preferences.putValue("device_curtain", true);
            preferences.putValue("device_sensor", true);
            preferences.putValue("device_applicance", true);


            PrefsUtil.getInstance().putValue("VOICE_SPEAK_SPEED", 50);
            PrefsUtil.getInstance().putValue("VOICE_SPEAK_VOLUME", 80);
            PrefsUtil.getInstance().putValue("floatball_state", 1);


            // This second write wins, so floatball_state is stored as 0.
            PrefsUtil.getInstance().putValue("floatball_state", 0);


            PrefsUtil.getInstance().putValue("VOICE_BAIDU_WAKEUP", false);
            PrefsUtil.getInstance().putValue("VOICE_IS_AUTO_NEXT", true);
            PrefsUtil.getInstance().putValue("VD_TYPE", 1);


            PrefsUtil.getInstance().putValue("switch_door", true);
            PrefsUtil.getInstance().putValue("switch_infrared", true);
            PrefsUtil.getInstance().putValue("switch_water", true);
            PrefsUtil.getInstance().putValue("switch_smoke", true);
            PrefsUtil.getInstance().putValue("switch_gas", true);

        }
        // Written on every launch, outside any condition.
        PrefsUtil.getInstance().putValue("le_camera_user_type", 0);

        if (!preferences.hasKey("device_ble_gw")) {
            preferences.putValue("device_ble_gw", true);
        }
    }

    @Override
    public void initViews() {
        Logger2.error("app start");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        preferences = PrefsUtil.getInstance();
        initDefaultSettings();

        // The base URL can be overridden through the cloud.url system property. serverUrl is that
        // base with "IOTServer" appended, and the fallback ends in a slash so the path joins
        // cleanly.
        ServerConfig.baseUrl = System.getProperty("cloud.url", "http://203.0.113.10:8080/");
        ServerConfig.serverUrl = ServerConfig.baseUrl + "IOTServer";
        ServerUrls.serverHost = "203.0.113.10";
        // This reads the same property, so when cloud.url is set both base URLs are identical;
        // otherwise it is built from serverHost and port 8080.
        ServerUrls.serverBaseUrl = System.getProperty("cloud.url", "http://" + ServerUrls.serverHost + ":8080/");
    }


    @Override
    protected Class<SplashView> getDelegateClass() {
        return SplashView.class;
    }

    @Override
    protected void initData() {

    }

    /**
     * Message code the login callbacks send to the handler to request the home screen.
     */
    private final int homeMessage = 7;


    /**
     * Stays true until a login callback succeeds; the splash thread reads it after its sleep to
     * choose the destination.
     */
    boolean needLogin = true;



    /**
     * handleMessage navigates only once splashDelayed is true. A homeMessage that arrives earlier
     * is dropped, because needLogin is already false and the splash thread will call goHome after
     * its sleep.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case homeMessage:
                    if (splashDelayed) {
                        goHome();
                    }
                    break;
            }
        }
    };


    boolean splashCancelled = false;
    /**
     * Set by the splash thread after its 2.2 s sleep; from then on, callbacks that arrive late
     * must do the navigation themselves.
     */
    boolean splashDelayed = false;

    @Override
    public void finish() {
        // Pending messages are removed and the handler is nulled, and the login callbacks check
        // for null before posting, so a reply arriving after finish sends nothing.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.finish();
    }


    /**
     * Set by whichever navigation method runs first, so a second call from the thread, the handler
     * or a callback starts no further screen.
     */
    private boolean launched = false;
    /**
     * Set only on the path where the user permanently denied a permission; onRestart then starts
     * the splash timer again.
     */
    boolean resumeNeeded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GatewayCommandSender.getInstance().cancelDeviceCommand(null, false);
        createShortcut();
        //权限检测
        if (!AndPermission.hasPermissions(this, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION")) {
            Logger2.error("[SplashActivity]无权限");
            AndPermission.with(this)
                    .runtime()
                    .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION")
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            if (!MyApplication.voiceSdkReady) {
                                MyApplication.getInstance2().initIflytek();
                            }
                            startSplashTimer();
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            if (AndPermission.hasAlwaysDeniedPermission(SplashActivity.this, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION")) {
                                new MaterialDialog.Builder(SplashActivity.this).theme(Theme.LIGHT).title(R.string.app_splash_right_title).content(R.string.app_splash_right_text).positiveText(R.string.app_i_konw).onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                                        startSplashTimer();
                                    }
                                }).show();
                                resumeNeeded = true;
                            } else {
                                ToastUtils.showText(getString(R.string.app_splash_right_text_2));
                                startSplashTimer();
                            }
                        }
                    })
                    .start();
        } else {
            Logger2.error("[SplashActivity]有权限");
            startSplashTimer();
        }
    }

    private boolean shouldLoad = true;


    /**
     * autoLogin calls this with type 1 for QQ and 2 for WeChat; the type later picks lampCount 3
     * or 4.
     */
    private void loginWithOpenId(final String openId, final int type) {
        try {
            UserApi.authorizeThirdParty(openId, type, new StringCallback() {




                @Override
                public void onSuccess(String data) {
                    // On success the token and account are set and gateway keys are synced on a
                    // separate thread. User info is then loaded, and a cached icon URL is applied
                    // unless it holds "unKown".
                    if (ErrorCodeMapper.parseResponse(data).isOk()) {
                        final String token = JsonParser.parse(data).get("access_token");
                        MyApplication.instance.setToken(token);
                        MyApplication.instance.setCurrentAccount(openId);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                DeviceCrypto.syncGatewayKeys(MyApplication.instance, token);
                            }
                        }).start();
                        CalvitoUtils.loadUserInfo();
                        String iconUrl = (String) preferences.getValue("user_icon_url", "String");
                        if (!iconUrl.equals("unKown")) {
                            UserInfoCenter.getInstance().setIcon_url(iconUrl);
                        }





                        if (type == 1) {
                            MyApplication.lampCount = 3;
                        } else {
                            MyApplication.lampCount = 4;
                        }






                        // The message is posted before needLogin flips. If the sleep has already
                        // ended, the handler takes the user home. Otherwise the splash thread sees
                        // needLogin false when it wakes.
                        if (handler != null) {
                            handler.sendEmptyMessage(homeMessage);
                        }
                        needLogin = false;
                    } else {
                        // A failure before the sleep ends does nothing here; needLogin stays true,
                        // so the splash thread sends the user to login.
                        if (splashDelayed) {
                            goLoginOrGuide();
                        }
                    }
                }

                @Override
                public void onError(AppException ae) {
                    if (splashDelayed) {
                        goLoginOrGuide();
                    }
                }
            });
        } catch (Exception e) {
            // An exception while starting the request is only printed; needLogin stays true, so
            // the splash thread routes to login.
            e.printStackTrace();
        }
    }

    /**
     * Checks the stored login_token with the user service instead of logging in with the password.
     * It returns early for one package name or when the token reads "unKown". In both early cases
     * needLogin stays true.
     */
    private void loginWithNewServer(final String name, String password) {
        Logger2.error("[SplashActivity] loginInBackgroundByNewServer");
        if (getPackageName().equals("com.example.partner")) {
            return;
        }
        final String token = preferences.getString("login_token");
        if (token.equals("unKown")) {
            return;
        }
        UserService.loadUserInfo(token, new UserInfoCallback() {
            @Override
            public void onUserInfo(UserInfoRespon userInfoRespon) {
                Logger2.error("[SplashActivity] 检查token成功");
                MyApplication.instance.setToken(token);
                MyApplication.instance.setCurrentAccount(name);
                MyApplication.instance.userId = preferences.getString("key_login_user_uid");
                // The MD5 of the stored login_password is kept on the application instance.
                MyApplication.instance.password = Md5Util.md5String(preferences.getString("login_password"));



                MyApplication.lampCount = 1;


                UserInfoCenter userInfoCenter = UserInfoCenter.getInstance();
                userInfoCenter.setName(name);
                userInfoCenter.setLoginame(name);
                userInfoCenter.setEmail(userInfoRespon.getResult().getEmail());
                userInfoCenter.setMobile(userInfoRespon.getResult().getMobile());
                userInfoCenter.setNeedPush(userInfoRespon.getResult().isNeedPush());


                if (handler != null) {
                    handler.sendEmptyMessage(homeMessage);
                }
                needLogin = false;


                GatewayApi.getInstance().refresh();
            }

            @Override
            public void onFailure(String msg) {
                // Only logs; routing is left to the splash thread, which still sees needLogin
                // true.
                Logger2.error("[SplashActivity] 检查token失败 " + msg);
            }
        });
    }

    /**
     * Logs in with the stored name and password. On success the new token is saved to login_token,
     * which loginWithNewServer reads on later launches.
     */
    private void loginWithLegacyServer(final String name, String password) {
        new cn.calvito.le_android_sdk.NET.UserApi().loginByUserInfo(name, password, new StringCallback() {
            @Override
            public void onSuccess(String data) {
                if (ErrorCodeMapper.parseResponse(data).isOk()) {
                    UserApi.logTelephone(name);
                    final String token = JsonParser.parse(data).get("access_token");
                    MyApplication.instance.setToken(token);
                    MyApplication.instance.setCurrentAccount(name);
                    FlowerCollector.onEvent(SplashActivity.this, PageKeys.phoneLoginKey);


                    CalvitoUtils.loadUserInfo();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            DeviceCrypto.syncGatewayKeys(MyApplication.instance, token);
                        }
                    }).start();
                    MyApplication.instance.setToken(token);
                    preferences.putValue("login_token", token);



                    MyApplication.lampCount = 1;


                    if (handler != null)
                        handler.sendEmptyMessage(homeMessage);
                    needLogin = false;
                } else {
                    if (splashDelayed) {
                        goLoginOrGuide();
                    }
                }
            }

            @Override
            public void onError(AppException ae) {

                if (splashDelayed) {
                    goLoginOrGuide();
                }
            }
        });
    }


    private void createShortcut() {
        // ISCREATESHORTCUT is set only after a shortcut is created, so a launch without the
        // permission tries again next time.
        if (!((Boolean) PrefsUtil.getInstance().getValue("ISCREATESHORTCUT", "Boolean"))) {
            if (AndPermission.hasPermissions(this, "com.android.launcher.permission.INSTALL_SHORTCUT")) {
                ShortcutUtils.createLauncherShortcut(this, R.mipmap.ic_launcher, R.string.app_name);
                PrefsUtil.getInstance().putValue("ISCREATESHORTCUT", true);
            } else {
                AndPermission.with(this)
                        .runtime()
                        .permission("com.android.launcher.permission.INSTALL_SHORTCUT")
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                ToastUtils.showText(getString(R.string.app_splash_right_cant_creat_icon));
                            }
                        })
                        .start();
            }
        }
    }

    final void startSplashTimer() {
        startSplashThread();
    }

    /**
     * Chooses the login path from login_auto_type: PHONE uses the new or legacy server depending
     * on SdkApplication.useIoteApi, QQ and WECHAT use their stored open ids. On the first splash
     * thread splashDelayed is still false, so the fall-through branches leave routing to the
     * thread after its sleep.
     */
    final void autoLogin() {
        if (preferences.getBoolean("auto_login")) {
            String autoType = (String) preferences.getValue("login_auto_type", "String");
            if (autoType.equals("PHONE")) {
                final String name = (String) preferences.getValue("login_user_name", "String");
                final String password = (String) preferences.getValue("login_password", "String");
                if (SdkApplication.useIoteApi) {
                    loginWithNewServer(name, password);
                } else {
                    loginWithLegacyServer(name, password);
                }
            } else if (autoType.equals("QQ")) {
                final String openId = (String) preferences.getValue("login_qq_openid", "String");
                loginWithOpenId(openId, 1);
            } else if (autoType.equals("WECHAT")) {
                final String openId = (String) preferences.getValue("login_wechat_openid", "String");
                loginWithOpenId(openId, 2);
            } else {
                if (splashDelayed) {
                    goLoginOrGuide();
                }
            }
        } else {
            if (splashDelayed) {
                goLoginOrGuide();
            }
        }
    }

    /**
     * Package names containing "almn" load their home screen by reflection. If that class is not
     * found, the error is printed and the activity still finishes.
     */
    final void goHome() {
        if (!launched) {
            launched = true;
            if (getPackageName().contains("almn")) {
                try {
                    Class homeClass = Class.forName("cn.calvito.lskj.activity.almn.home.AlmnHomeActivity");
                    Intent intent = new Intent(SplashActivity.this, homeClass);
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                startActivity(intent);
            }
            finish();
        }
    }

    /**
     * autoLogin only starts asynchronous requests before the sleep. For example, a login that
     * succeeds at 1 s leads home at 2.2 s, while one that succeeds at 3 s goes home through the
     * handler.
     */
    private void startSplashThread() {
        new Thread() {
            @Override
            public void run() {
                autoLogin();
                android.os.SystemClock.sleep(2200);


                if (!splashCancelled) {
                    if (needLogin) {
                        goLoginOrGuide();
                    } else {
                        goHome();
                    }
                }
                // This is set after routing, so if the thread has already navigated, launched
                // blocks any later attempt.
                splashDelayed = true;
            }
        }.start();
    }

    final void goLoginOrGuide() {
        if (!launched) {
            // The guide is shown only while first_enter is unset and wifiSwitchEnabled is true.
            // Setting first_enter here makes that happen once and ends the repeated defaults in
            // initDefaultSettings.
            if (!(Boolean) preferences.getValue("first_enter", "Boolean") && MyApplication.wifiSwitchEnabled) {
                //第一次运行--》引导页
                preferences.putValue("first_enter", true);
                Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(intent);
            }
            finish();
            launched = true;
        }
    }

    /**
     * The installed version name is used as a preference key in initDefaultSettings; a lookup
     * failure falls back to an empty name.
     */
    private String getVersionName() {
        PackageManager packageManager = getPackageManager();


        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            return packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume call so the collector sees each period the screen is in the
        // foreground.
        FlowerCollector.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // resumeNeeded is never cleared in this class, so every later restart starts another
        // splash thread.
        if (resumeNeeded) {
            startSplashTimer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlowerCollector.onResume(this);
    }
}

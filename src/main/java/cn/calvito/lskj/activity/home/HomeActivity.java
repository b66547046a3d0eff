/*
 * Runs the app's home screen. A view pager holds the device, scene and optional service pages, a
 * foot bar switches between them, a drawer lists feature entries, and the toolbar title reports
 * the current gateway's link. Gateway search results, LAN updates and app events go to the
 * handler's numbered messages or to runOnUiThread, which dismiss dialogs, connect a gateway by
 * heartbeat and refresh the pages. Shared state sits in MyApplication (currentGateway and the
 * login and link flags) and in flags here such as currentPage, isPaused and isExiting. onCreate
 * must set the toolbar before initViews, and build the drawer header before bindListeners. finish,
 * or onDestroy when finish never ran, releases services through releaseServices, and an exit ends
 * the process.
 */
package cn.calvito.lskj.activity.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calvito.le_android_sdk.LAN.CommandCallback;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.LAN.GatewayCommandSender;
import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.LAN.LanServiceManager;
import cn.calvito.le_android_sdk.LAN.MainService;
import cn.calvito.le_android_sdk.LAN.observer.ObserverAdapter;
import cn.calvito.le_android_sdk.cache.GatewayCacheCenter;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.common.ServerConfig;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.gateway.GatewayApi;
import cn.calvito.le_android_sdk.listener.GatewayListener;
import cn.calvito.le_android_sdk.mqtt.MqttManager;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.detils.feedback.FeedBackActivity;
import cn.calvito.lskj.activity.detils.gatewaymanage.GateWayManageActivity;
import cn.calvito.lskj.activity.detils.premanage.PreManageActivity;
import cn.calvito.lskj.activity.home.items.InfraredItem;
import cn.calvito.lskj.activity.leftmenu.account.AccountActivity;
import cn.calvito.lskj.activity.leftmenu.backup.BackUpActivity;
import cn.calvito.lskj.activity.leftmenu.phone_warn.PhoneWarnActivity;
import cn.calvito.lskj.activity.leftmenu.plugin.PluginActivity;
import cn.calvito.lskj.activity.leftmenu.safe.SafeCenterActivity;
import cn.calvito.lskj.activity.leftmenu.setting.SettingActivity;
import cn.calvito.lskj.activity.login.LoginActivity;
import cn.calvito.lskj.activity.qcode.MyCaptureActivity;
import cn.calvito.lskj.activity.security.SecurityDialogActivity;
import cn.calvito.lskj.activity.upgrade.firmware2.GatewayUpgradeManager;
import cn.calvito.lskj.pager.RootViewPagerAdapter;
import cn.calvito.lskj.base.UserInfoCenter;
import cn.calvito.lskj.config.PageKeys;
import cn.calvito.lskj.fragment.BasePageFragment;
import cn.calvito.lskj.fragment.device.DeviceFragment;
import cn.calvito.lskj.fragment.scene.SceneListFragment;
import cn.calvito.lskj.fragment.serve.ServeFragment2;
import cn.calvito.lskj.screen.ScreenObserver;
import cn.calvito.lskj.utils.SecurityAlarmHelper;
import cn.calvito.lskj.screen.ScreenEventListener;
import cn.calvito.lskj.utils.AddMenuCallback;
import cn.calvito.lskj.utils.AppConfig;
import cn.calvito.lskj.utils.BindUtils;
import cn.calvito.lskj.utils.CaptureHelper;
import cn.calvito.lskj.utils.DialogUtils;
import cn.calvito.lskj.utils.PopupHelper;
import cn.calvito.lskj.utils.ThreadHelper;
import cn.calvito.lskj.utils.WidgetUtils;
import cn.calvito.lskj.view.FootSelectListener;
import cn.calvito.lskj.view.MyFoorBar;
import cn.calvito.sdk.MyAES.GatewayKeyStore;
import cn.calvito.theme.view.MyViewPager;
import cn.calvito.tools.PrefsUtil;
import cn.calvito.tools.ThemeUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.hubert.library.HighLight;
import com.deng.zndj.R;
import com.iflytek.sunflower.FlowerCollector;
import com.quanofen.config.ApiConfig;
import com.quanofen.net.Md5Util;
import com.quanofen.domain.UserInfoRespon;
import com.quanofen.service.callback.UserInfoCallback;
import com.quanofen.service.user.UserService;
import com.calvito.lskj_base.event.EventNotifier;
import com.calvito.lskj_base.event.EventRecord;
import com.calvito.lskj_base.event.KeyValue;
import com.calvito.lskj_base.helper.DensityUtil;
import com.calvito.lskj_base.helper.HighlightGuide;
import com.calvito.lskj_base.helper.NetworkUtil;
import com.calvito.lskj_base.helper.ToastUtil;
import com.calvito.lskj_base.helper.update.UpdateChecker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yanzhenjie.permission.AndPermission;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener, GatewayListener, ScreenEventListener, AddMenuCallback, FootSelectListener {
    /**
     * Static, so every instance shares it. onRequestCameraPermission stores the request code it
     * receives here.
     */
    public static int pageIndex = 0;

    /**
     * Held from onCreateOptionsMenu and null before then. setCurrentPage hides item 0 of this menu
     * on every page change and shows it again only on the device page.
     */
    private Menu optionsMenu;
    LanCommandSender mLanSender;

    /**
     * The service page's refresh action. setCurrentPage makes it visible only on page 2, and
     * onOptionsItemSelected sends its clicks to serveFragment.refreshPager.
     */
    private MenuItem refreshMenuItem;
    private AudioManager audioManager;
    /**
     * Started in onCreate with this activity as its listener, so onScreenOn and onScreenOff are
     * called through it. releaseServices unregisters it.
     */
    private ScreenObserver deviceMonitor;
    private String blockingActivityName = "com.jalbebex.jbsmartpro.MainActivity";

    TextView titleText;
    TextView titleDescText;

    DrawerLayout drawerLayout;
    NavigationView navigationView;

    MyFoorBar bottomNavigationBar;

    Toolbar toolbar;

    MyViewPager viewPager;

    LinearLayout safeCenterLL;

    private LinearLayout pluginLL;

    TextView leftMenuUserTxt;

    private LinearLayout backupLL;

    TextView leftMenuGateway;

    /**
     * Built in onCreate after initViews. Message 100 shows it while a search runs, and messages
     * 1001 and 1003 dismiss it, whichever way the search ends.
     */
    Dialog searchGatewayDialog;
    /**
     * Stays null until showAddGatewayDialog first builds it, which is why handleGatewayDisconnect
     * tests for null before asking whether it is showing.
     */
    Dialog addGatewayDialog;
    Dialog disconnectDialog;//断开连接
    Dialog loginHintDialog;
    /**
     * Pager order is fixed: devices at 0, scenes at 1 and services at 2, the last only when
     * serveEnabled. currentPage, setCurrentPage and onKeyDown all rely on these indexes.
     */
    ArrayList<BasePageFragment> fragments;
    DeviceFragment deviceFragment;
    SceneListFragment secenFragment;
    ServeFragment2 serveFragment;

    LinearLayout left_member_llayout;
    LinearLayout left_gateway_llayout;
    LinearLayout left_account_llayout;
    LinearLayout left_score_llayout;
    LinearLayout left_feedback_llayout;
    LinearLayout left_setting_llayout;
    LinearLayout nav_phone_warn_llayout;
    LinearLayout left_camera_llayout;
    LinearLayout left_ttlock_llayout;
    LinearLayout left_yk_llayout;

    /**
     * Set by the event observer when a token error arrives while isPaused is true. onResume then
     * shows the re-login dialog and clears the flag, so the dialog never opens on a stopped
     * screen.
     */
    boolean needsLoginDialog;
    /**
     * Target of the last drawer entry tapped. onClick stores it and posts message 200 or 201 with
     * a 120 ms delay, so the drawer close at the end of onClick runs before the launch. Refused
     * entries set it to null, so a message still queued then starts nothing.
     */
    public Intent pendingIntent;

    boolean needsGatewayRefresh = true;
    /**
     * 0 for devices, 1 for scenes, 2 for services, written only by setCurrentPage. A gateway
     * change rewrites the toolbar title only on page 0, and the back key and navigation icon act
     * differently on page 2.
     */
    public int currentPage = 0;
    /**
     * Set by a second back press within 2 s, or by onDestroy while still active. While it is true,
     * dialogs are not shown, releaseServices also does its exit cleanup, and onDestroy ends the
     * process with System.exit.
     */
    boolean isExiting = false;
    /**
     * True from onStop until the next onResume, so a token error is deferred only while the screen
     * is stopped, not while it is merely paused.
     */
    boolean isPaused = false;
    boolean isReconnecting = false;
    /**
     * Cleared by finish, which already calls releaseServices. onDestroy tests it so services are
     * released once, and it treats the destroy as an exit only when finish never ran.
     */
    private boolean isActive = true;
    /**
     * Registered with LanServiceManager in onCreate. It is removed by stopLanService, by
     * logoutToLogin and by the exit path of releaseServices. Its work is posted to the UI thread
     * because it touches fragments, dialogs and the toolbar.
     */
    private ObserverAdapter lanListener = new ObserverAdapter() {
        @Override
        public void handleUpdate(Object obj, final int routeID) {
            // New device lists (1 lamps, 116 panels and sensors, 117 curtains, 200 switches) and
            // scene lists (3) refresh the pages; a gateway found (2) the gateway count in the
            // toolbar; a sensor's state (8000) goes to the security records; a security light in
            // its alarm channel (110) vibrates and opens the alarm popup; a gateway
            // connected (995) refreshes the title and lifts the hold an unbinding set on reconnecting;
            // a lost link (996) disconnects and searches again 1 s later, unless binding or held.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // deviceFragment and secenFragment are built in initViews, which onCreate runs
                    // before it registers this listener, so both are set by the time any update
                    // arrives.
                    if (routeID == 3 || routeID == 1 || routeID == 116 || routeID == 117 || routeID == 200) {
                        deviceFragment.refreshCurrentMode();
                        secenFragment.refresh();
                    } else if (routeID == 2) {
                        handler.sendEmptyMessage(1004);
                    } else if (routeID == 8000 && obj instanceof DeviceInfo) {
                        // Reached only when obj is a DeviceInfo. The instanceof tests on both
                        // security branches drop any other payload, null included.
                        SecurityAlarmHelper.pushSecurityRecord((DeviceInfo) obj);
                    } else if (routeID == 110 && obj instanceof DeviceInfo) {
                        // 2 * 1000L gives 2000 ms of vibration before the alarm popup opens with
                        // the device passed as securityInfo.
                        vibrate2(2 * 1000L);
                        startActivity(new Intent(HomeActivity.this, SecurityDialogActivity.class).putExtra("securityInfo", (DeviceInfo) obj));
                    } else if (routeID == 995) {
                        // Clearing this flag lets the next 996 schedule a rescan again, since the
                        // check on that branch skips the rescan while the flag is set.
                        SdkApplication.getInstance().lanDisconnected = false;
                        refreshGatewayState();
                    } else if (routeID == 996) {
                        disconnectGateway();
                        // handler is null after onDestroy, so no rescan is posted to a destroyed
                        // activity. None is posted either while BindUtils.binding is set or while
                        // lanDisconnected is true.
                        if (handler != null && !BindUtils.binding && !SdkApplication.getInstance().lanDisconnected) {
                            // The task gets this activity and runs 1000 ms after the loss.
                            handler.postDelayed(new RescanGatewayTask(HomeActivity.this), 1000L);
                        }
                    }
                }
            });
        }
    };
    /**
     * Set in onStop and cleared in onRestart.
     */
    boolean isStopped = false;
    private boolean isLskjApp2 = false;
    boolean isPausing;
    /**
     * Cleared by onGatewaysUpdated. While it is true, disconnectGateway passes !isSearching, so
     * the disconnect dialog stays hidden.
     */
    boolean isSearching = false;

    /**
     * Built on the first showReloginDialog call and reused afterwards. finish dismisses it so its
     * window is not left attached.
     */
    private MaterialDialog loginExpiredDialog;
    /**
     * Set in bindListeners when the package name contains "lskj". It turns on the swipe handling
     * in dispatchTouchEvent and the animated pager scroll in setCurrentPage.
     */
    private boolean isLskjApp;
    private int screenWidth;
    MaterialDialog tipDialog;
    ImageLoader imageLoader;
    /**
     * Its confirm button signs out to the login screen and its cancel button signs out locally.
     * Both clicks reach onClick, which tells them apart by the dialog button ids.
     */
    private Dialog tokenErrorDialog;
    View addOpMenuView;
    /**
     * Turns the add icon from 0 to 45 degrees about its centre in 250 ms, and rotateCloseAnim
     * turns it back. setFillAfter keeps the end angle, so the icon stays turned while the add
     * popup is open.
     */
    RotateAnimation rotateOpenAnim;
    RotateAnimation rotateCloseAnim;
    PrefsUtil prefs;
    /**
     * When it is set, onRestart clears it first and then opens the QR scanner.
     */
    private boolean pendingCapture;
    boolean isScreenOn;
    /**
     * Time of the last back press that showed the exit toast. onKeyDown finishes only when the
     * next press comes within 2000 ms of it.
     */
    private long mPressedTime;
    CircleImageView leftMenuIconImg;

    /**
     * Touch-down position recorded by dispatchTouchEvent and reset to 0 on ACTION_UP. Swipe
     * distances are measured from currTouchY.
     */
    private float currTouchX = 0;
    private float currTouchY = 0;
    /**
     * When true, dispatchTouchEvent consumes the next ACTION_UP and resets the flag, so that
     * release is not passed on to the views.
     */
    private boolean flag_reserved = false;//是否拦截事件

    /**
     * Matched in onActivityResult, where its result carries the gatewayId, success and tip extras.
     */
    final static int REQUEST_SEARCHGATEWAY = 1999;

    /**
     * Message codes used here. 99 (the same Wi-Fi again) searches for gateways without the dialog, 100
     * searches and shows the search dialog. 200 and 201
     * launch pendingIntent, and 201 waits for a result. 300 clears isReconnecting. 400 closes the
     * drawer. 1001 connects a found gateway when none is current, or the list's LAN entry of a
     * remote current one, and refreshes the screen. 1003 treats the gateway as lost. 1004 refreshes
     * the gateway count in the drawer.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // handleMessage runs on the looper of the thread that created the handler. That is the
        // main thread, because the field is initialised as the activity is built there. onCreate
        // publishes the handler as MyApplication.uiHandler, and onDestroy nulls both references.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 99:
                    GatewayCommandSender.getInstance().sendDeviceCommand(HomeActivity.this, false);
                    break;
                case 100:
                    // These checks keep the dialog from being shown twice, or once the activity is
                    // exiting.
                    if (searchGatewayDialog != null && !searchGatewayDialog.isShowing() && !isExiting) {
                        searchGatewayDialog.show();
                    }
                    GatewayCommandSender.getInstance().sendDeviceCommand(HomeActivity.this, false);
                    break;
                case 200:
                    if (pendingIntent != null) {
                        // A null pendingIntent, left by a refused drawer entry, starts nothing.
                        startActivity(pendingIntent);
                    }
                    break;
                case 201:
                    // Only the settings entry uses 201. Its sign-out result (101) comes back as
                    // request 100.
                    if (pendingIntent != null) {
                        startActivityForResult(pendingIntent, 100);
                    }
                    break;
                case 300:
                    isReconnecting = false;
                    break;
                case 400:
                    drawerLayout.closeDrawer(Gravity.START);
                    break;
                case 1001:
                    if (searchGatewayDialog != null && searchGatewayDialog.isShowing()) {
                        searchGatewayDialog.dismiss();
                    }
                    // With no current gateway, the last used one, else the first reachable (TCP or
                    // mode 2) one, gets the heartbeat that connects it (as HomeMessageHandler did).
                    ArrayList<GatewayInfo> gateways = MyApplication.instance.getAllGateways();
                    GatewayInfo reachable = null;
                    // The ternary loops over an empty list when a gateway is current, so no new
                    // one is picked then. Example: for [A over TCP, B in mode 2 with the saved
                    // OldGatewayID], A is taken first and B then replaces it. With no saved match,
                    // A stays, because later entries only replace a pick by id.
                    for (GatewayInfo each : MyApplication.instance.currentGateway == null ? gateways : new ArrayList<GatewayInfo>()) {
                        if (each != null && (each.isTCP() || each.getMode() == 2) && (reachable == null || each.getId().equals(PrefsUtil.getInstance().getString("OldGatewayID")))) {
                            reachable = each;
                        }
                    }
                    // A remote (mode 2) current gateway that the list holds in another mode (LAN)
                    // gets the list entry's heartbeat, so the LAN link replaces the remote one.
                    int current = gateways.indexOf(MyApplication.instance.currentGateway);
                    // Example: the current gateway is remote (mode 2) and indexOf, which compares
                    // with GatewayInfo.equals, finds it in the list in mode 1. The list entry is
                    // then chosen even over a pick from the loop. A list entry still in mode 2 is
                    // left alone.
                    if (current != -1 && MyApplication.instance.currentGateway.getMode() == 2 && gateways.get(current).getMode() != 2) {
                        reachable = gateways.get(current);
                    }
                    if (reachable != null) {
                        LanServiceManager.getInstance(HomeActivity.this).sendHeartbeat(reachable);
                    }
                    // Runs whether or not a heartbeat was sent, so the title, pages and gateway
                    // count show the search result either way.
                    refreshGatewayState();
                    break;
                case 1003:
                    if (searchGatewayDialog != null && searchGatewayDialog.isShowing()) {
                        searchGatewayDialog.dismiss();
                    }
                    // disconnectGateway shows the disconnect dialog only when no search is in
                    // progress.
                    disconnectGateway();
                    break;
                case 1004:
                    // The drawer label gets the count of every gateway MyApplication knows. For
                    // example, three gateways show as the label followed by 3.
                    setGatewayText(MyApplication.instance.getAllGateways().size() + "");
                    break;
            }
        }
    };
    /**
     * Registered with EventNotifier in onCreate and removed when releaseServices calls
     * deleteObservers. It reacts only to EventRecord keys, and hands the work to the handler or to
     * runOnUiThread before touching the UI.
     */
    Observer observer = new Observer() {
        @Override
        public void update(Observable observable, Object o) {
            // After onDestroy the handler is null and the event is ignored.
            if (handler == null) {
                return;
            }
            if (o instanceof EventRecord) {
                EventRecord record = (EventRecord) o;
                if ("gatewayinfo_connected".equals(record.key)) {
                    handler.sendEmptyMessage(1001);
                } else if ("error_token".equals(record.key)) {
                    // While stopped, the dialog is deferred to onResume through needsLoginDialog
                    // instead of opening on a hidden screen.
                    if (isPaused) {
                        needsLoginDialog = true;
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showReloginDialog();
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * Must run after onCreate has assigned toolbar, because the title views are looked up inside
     * it. Opening the drawer re-checks the login state, and each fragment gets this activity as
     * its host.
     */
    protected void initViews() {
        Logger2.error("[HomeActivity]onCreate 1-1");
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                checkAppState();
            }
        });
        navigationView = findViewById(R.id.nav_view);
        bottomNavigationBar = findViewById(R.id.home_foot_bar);
        viewPager = findViewById(R.id.home_vp);
        // A limit of 3 is more than the pages there can be, so even with all three pages none of
        // them is destroyed when the user switches.
        viewPager.setOffscreenPageLimit(3);

        titleText = toolbar.findViewById(R.id.home_tool_bar_title_txt);
        titleDescText = toolbar.findViewById(R.id.home_tool_bar_title_desc_txt);
        loginHintDialog = DialogUtils.createLoginPromptDialog(this);

        Logger2.error("[HomeActivity]onCreate 1-2");
        fragments = new ArrayList<>();
        Logger2.error("[HomeActivity]onCreate 1-2-1");
        deviceFragment = new DeviceFragment(HomeActivity.this);
        Logger2.error("[HomeActivity]onCreate 1-2-2");
        secenFragment = new SceneListFragment(HomeActivity.this);
        Logger2.error("[HomeActivity]onCreate 1-2-3");
        serveFragment = new ServeFragment2(HomeActivity.this);
        // The service page reports whether its web view can go back, and the toolbar switches
        // between the back arrow and the menu icon to match.
        serveFragment.setOnCanGoBackListener(new ServeFragment2.OnCanGoBackListener() {
            @Override
            public void onCanGoBack(Boolean canGoBack) {
                setBackNavigation(canGoBack);
            }
        });
        Logger2.error("[HomeActivity]onCreate 1-2-4");
        fragments.add(deviceFragment);
        fragments.add(secenFragment);
        // serveFragment is built even when its page is left out, so calls such as refreshPager in
        // onOptionsItemSelected find an object either way.
        if (MyApplication.serveEnabled) {
            fragments.add(serveFragment);
        }
        RootViewPagerAdapter adapter = new RootViewPagerAdapter(fragments);
        viewPager.setAdapter(adapter);
        Logger2.error("[HomeActivity]onCreate 1-3");
        // Fills the drawer fields that bindListeners and setGatewayText use, so it has to run
        // before them.
        initNavigationHeader();
        disconnectDialog = DialogUtils.createHintDialog(this, getString(R.string.dialog_hint_disconnect));
        Logger2.error("[HomeActivity]onCreate 1-4");
    }

    @Override
    public void onFootItemSelected(int position) {
        // A foot bar tap moves the pager as well, because setItem is true.
        setCurrentPage(position, true);
    }

    /**
     * Called for a lost link (996) and for a search that found nothing (1003). It drops the
     * widget's stored gateway key and resets the gateway state, then announces
     * "gatewayinfo_disconnect" to EventNotifier's observers.
     */
    final void disconnectGateway() {
        PrefsUtil.getInstance().removeKey("notify_curren_widget");
        handleGatewayDisconnect(!isSearching);
        EventNotifier.getInstance().notifyChanged(new EventRecord("gatewayinfo_disconnect", null));
    }

    private void startFloatBall() {
        try {
            // Loaded by name, so the app runs without this module. If the class is absent,
            // floatBallMissing is set and nothing starts.
            Class FloatBallService = Class.forName("cn.calvito.voice.FloatBallService");
            // Starts only when floatball_state is 0. On API 23 and above it also needs overlay
            // permission and RECORD_AUDIO; lacking either, it stores 1 and returns, so later calls
            // here do nothing until the value is set back to 0. Both branches build the same
            // Intent.
            if ((Integer) PrefsUtil.getInstance().getValue("floatball_state", "Integer") == 0) {
                Intent intent;
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!Settings.canDrawOverlays(this)
                            || !AndPermission.hasPermissions(this, "android.permission.RECORD_AUDIO")) {
                        PrefsUtil.getInstance().putValue("floatball_state", 1);
                        return;
                    }
                    intent = new Intent(this, FloatBallService);
                } else {
                    intent = new Intent(this, FloatBallService);
                }
                startService(intent);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            MyApplication.floatBallMissing = true;
        }
    }

    /**
     * Called on a LAN connect (995), after message 1001, and 500 ms into each onResume. The
     * disconnect dialog is dismissed only when a gateway is current, and the title is rewritten
     * only on page 0 so the other pages keep their own titles.
     */
    final void refreshGatewayState() {
        if (MyApplication.instance.currentGateway != null) {
            if (disconnectDialog != null && disconnectDialog.isShowing()) {
                disconnectDialog.dismiss();
            }
        }
        if (currentPage == 0 && MyApplication.instance.currentGateway != null) {
            setToolbarTitle(MyApplication.instance.currentGateway.getTitle());
        }
        if (deviceFragment != null)
            deviceFragment.refreshCurrentMode();
        if (secenFragment != null) {
            secenFragment.refresh();
        }
        setGatewayText(MyApplication.instance.getAllGateways().size() + "");
    }

    /**
     * Shows the given layout as a dialog that neither the back key nor an outside tap can close.
     * Its result and cancel views both just dismiss it.
     */
    private void showResultDialog(int resultViewId) {
        View v = View.inflate(this, resultViewId, null);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(v).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        TextView resultTxt = v.findViewById(R.id.result);
        TextView cancelTxt = v.findViewById(R.id.cancel);
        resultTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * currentGateway is cleared first, so setToolbarTitle takes its no-gateway branch and shows
     * the summary of local and remote gateways. With showDialog false, as on exit and after a
     * successful search-gateway result, the state is reset without any dialog.
     */
    private void handleGatewayDisconnect(boolean showDialog) {
        MyApplication.instance.currentGateway = null;
        if (currentPage == 0) setToolbarTitle(getString(R.string.gateway_disconnect));
        if (GatewayUpgradeManager.instance != null)
            GatewayUpgradeManager.instance.dismissDialog();
        isReconnecting = false;
        MyApplication.gatewayConnected = false;
        // Before addGatewayDialog exists, only the disconnect dialog and the flags are checked.
        // Once it exists, the disconnect dialog also waits while the add dialog is showing, so the
        // two never stack. Both branches require showDialog, disconnectDialogEnabled and not
        // exiting.
        if (addGatewayDialog == null ? (showDialog && MyApplication.disconnectDialogEnabled && disconnectDialog != null && !disconnectDialog.isShowing() && !isExiting) : (showDialog && MyApplication.disconnectDialogEnabled && !addGatewayDialog.isShowing() && !disconnectDialog.isShowing() && !isExiting))
            disconnectDialog.show();
        MyApplication.clearGatewayData();
        // Messages 300 and 103 go through the handler's queue, so they run only after this call
        // returns.
        handler.sendEmptyMessage(300);
        handler.sendEmptyMessage(103);
    }

    /**
     * The dialog cannot be cancelled, so the only way out is the re-login button, which runs
     * logoutToLogin. Later calls reuse the dialog and show it only if it is hidden.
     */
    final void showReloginDialog() {
        if (loginExpiredDialog == null) {
            loginExpiredDialog = new MaterialDialog.Builder(this)
                    .title("提示").content("登录信息过期,请重新登录")
                    .cancelable(false)
                    .positiveText("重新登录")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            logoutToLogin();
                        }
                    }).build();
            loginExpiredDialog.show();
        } else {
            if (!loginExpiredDialog.isShowing()) {
                loginExpiredDialog.show();
            }
        }
    }

    /**
     * Signs out but stays on this screen. loginState becomes 2 and the stored login keys go.
     * Unlike logoutToLogin, it keeps the token and key_login_user_uid preferences, does not
     * disconnect MQTT or touch GatewayKeyStore, and searches again with message 100. The token
     * error dialog's cancel button calls it.
     */
    private void logoutUser() {
        MyApplication.loginState = 2;
        MyApplication.instance.setToken("");
        PrefsUtil prefsUtil = PrefsUtil.getInstance();
        prefsUtil.removeKey("auto_login");
        prefsUtil.removeKey("login_user_name");
        prefsUtil.removeKey("login_password");
        prefsUtil.removeKey("login_auto_type");
        prefsUtil.removeKey("login_qq_openid");
        prefsUtil.removeKey("login_wechat_openid");
        prefsUtil.removeKey("user_icon_url");
        UserInfoCenter.getInstance().resetUserInfo();
        MyApplication.instance.resetAll();
        // The LAN service is stopped only when a gateway was current, and currentGateway is then
        // cleared.
        if (MyApplication.instance.currentGateway != null) {
            Logger2.error("die stop 3");
            LanServiceManager.getInstance(this).stop();
            MyApplication.instance.currentGateway = null;
        }
        Logger2.error("100-2");
        handler.sendEmptyMessage(100);
    }

    // Restores the login state from the saved preferences when the app was recovered without it
    final void checkAppState() {
        // Runs only when the drawer shows no user name and the token is null or empty. It is
        // called when the drawer opens and 1 s after onRestart.
        if (leftMenuUserTxt.getText().equals("") && (MyApplication.instance.getToken() == null || MyApplication.instance.getToken().equals(""))) {
            Logger2.error("[HomeActivity]检查App异常");
            Logger2.error("[HomeActivity] 异常情况，请重启app 后台直接恢复");
            String userName = (String) prefs.getValue("login_user_name", "String");
            // A stored name of "unKown" counts as no saved login, and nothing is restored.
            if (userName.equals("unKown")) {
                return;
            }
            MyApplication.instance.setToken(prefs.getString("login_token"));
            MyApplication.instance.userId = prefs.getString("key_login_user_uid");
            // The client key is the MD5 of the device id, and the password is kept as the MD5 of
            // the stored one. Then loginState is set to 1 and the drawer shows the name in
            // brackets.
            MyApplication.instance.clientKey = Md5Util.md5String(com.quanofen.net.DeviceInfo.getDeviceId());
            MyApplication.instance.password = Md5Util.md5String(prefs.getString("login_password"));
            MyApplication.loginState = 1;
            UserInfoCenter userInfoCenter = UserInfoCenter.getInstance();
            userInfoCenter.setName(userName);
            userInfoCenter.setLoginame(userName);
            leftMenuUserTxt.setText("[" + UserInfoCenter.getInstance().getLoginame() + "]");
        }
    }

    @Override
    public void onNoToken() {
        // showDisconnectDialog opens loginHintDialog, the login prompt.
        showDisconnectDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStopped = true;
        // isPaused is raised here, not in onPause, so a token error that comes while the screen is
        // paused but not stopped still shows at once. WidgetUtils.sceneListener is stopped when
        // present.
        isPaused = true;
        if (WidgetUtils.sceneListener != null) {
            WidgetUtils.sceneListener.stop();
        }
        Logger2.error("home onStop");
    }

    @Override
    public void onScreenOn() {
        Logger2.error("[HomeActivity]屏幕：开屏");
        isScreenOn = true;
        if (handler != null) {
            // With no current gateway, the screen coming on starts a search with its dialog. With
            // a remote (mode 2) gateway, MainService is sent RemoteStop false, undoing what
            // onScreenOff sent.
            if (MyApplication.instance.currentGateway == null) {
                handler.sendEmptyMessage(100);
            } else if (MyApplication.instance.currentGateway.getMode() == 2) {
                Intent intent = new Intent(this, MainService.class);
                intent.putExtra("CMD", "RemoteStop");
                intent.putExtra("RemoteStop", false);
                startService(intent);
            }
        }
    }

    @Override
    public void onScreenOff() {
        Logger2.error("[HomeActivity]屏幕：锁屏" + isPaused);
        isScreenOn = false;
        // onRestart reads this flag and searches again when no gateway is current. As in
        // onScreenOn, a remote (mode 2) gateway sends MainService a RemoteStop command, here with
        // true.
        MyApplication.screenLocked = true;
        if (MyApplication.instance.currentGateway != null && MyApplication.instance.currentGateway.getMode() == 2) {
            Intent intent = new Intent(this, MainService.class);
            intent.putExtra("CMD", "RemoteStop");
            intent.putExtra("RemoteStop", true);
            startService(intent);
        }

        if (PrefsUtil.getInstance().getBoolean("notify_widget_state")) {
            // The notify widget is refreshed 1600 ms after the screen goes off, and only when
            // notify_widget_state is on.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ThreadHelper.refreshNotifyWidget();
                }
            }, 1600);
        }
    }

    @Override
    public void onUserPresent() {
    }

    /**
     * Full sign-out. It stops the LAN link, clears the session fields and MQTT, removes the stored
     * login keys, calls deleteAll on GatewayKeyStore and removes the LAN listener. It then opens
     * LoginActivity and calls finish, which runs releaseServices. The re-login dialog, the token
     * error dialog's confirm button and a settings result of 101 use it.
     */
    final void logoutToLogin() {
        if (MyApplication.instance.currentGateway != null) {
            MyApplication.instance.currentGateway = null;
            Logger2.error("die stop 5");
            LanServiceManager.getInstance(this).stop();
        }
        MyApplication.loginState = 0;
        MyApplication.instance.resetAll();
        MyApplication.instance.setToken("");
        MyApplication.instance.userId = "";
        MyApplication.instance.password = "";
        ApiConfig.userPhone = "";
        ApiConfig.deviceToken = "";
        MqttManager.getInstance().disconnect();
        PrefsUtil prefsUtil = PrefsUtil.getInstance();
        prefsUtil.removeKey("token");
        prefsUtil.removeKey("auto_login");
        prefsUtil.removeKey("login_user_name");
        prefsUtil.removeKey("key_login_user_uid");
        prefsUtil.removeKey("login_password");
        prefsUtil.removeKey("login_auto_type");
        prefsUtil.removeKey("login_qq_openid");
        prefsUtil.removeKey("login_wechat_openid");
        prefsUtil.removeKey("user_icon_url");
        UserInfoCenter.getInstance().resetUserInfo();
        GatewayKeyStore.getInstance(getApplicationContext()).deleteAll();
        LanServiceManager.getInstance(this).removeListener(lanListener);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    private void startQrCapture() {
        // The scanner gets the token and the server base URL. A RESULT_OK under request 1006
        // starts a gateway search again.
        Intent intent = new Intent(this, MyCaptureActivity.class);
        intent.putExtra("token", MyApplication.instance.getToken());
        intent.putExtra("baseurl", ServerConfig.baseUrl);
        startActivityForResult(intent, 1006);
    }

    public void setGatewayText(String gatewayCount) {
        // Appends the count to the localised label, for example "3" after it when three gateways
        // are known.
        leftMenuGateway.setText(getString(R.string.intelligence_gateway_txt) + gatewayCount);
    }

    public void showLoadingDialog() {
        // Shows loginHintDialog, the login prompt built in initViews, unless the activity is
        // exiting.
        if (loginHintDialog != null && !isExiting) {
            loginHintDialog.show();
        }
    }

    protected void bindListeners() {
        // Needs the fields filled by initNavigationHeader. hideSafeCenter is applied after the
        // header has set visibilities from its own flags, so it overrides them and hides
        // safeCenterLL and left_yk_llayout.
        titleText.setOnClickListener(this);
        findViewById(R.id.home_tool_bar_title_llayout).setOnClickListener(this);
        navigationView.setItemTextColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
        bottomNavigationBar.setOnFootSelectListener(this);
        leftMenuIconImg.setOnClickListener(this);
        nav_phone_warn_llayout.setOnClickListener(this);
        isLskjApp = getPackageName().contains("lskj");
        if (MyApplication.hideSafeCenter) {
            safeCenterLL.setVisibility(View.GONE);
            left_yk_llayout.setVisibility(View.GONE);
        }
        left_member_llayout.setOnClickListener(this);
        left_gateway_llayout.setOnClickListener(this);
        safeCenterLL.setOnClickListener(this);
        left_camera_llayout.setOnClickListener(this);
        left_yk_llayout.setOnClickListener(this);
        left_ttlock_llayout.setOnClickListener(this);
        backupLL.setOnClickListener(this);
        left_account_llayout.setOnClickListener(this);
        left_score_llayout.setOnClickListener(this);
        left_feedback_llayout.setOnClickListener(this);
        pluginLL.setOnClickListener(this);
        left_setting_llayout.setOnClickListener(this);
    }

    @Override
    public void onRequestCameraPermission(int REQUE_CODE_PERMISSION_RECORD_AUDIO) {
        pageIndex = REQUE_CODE_PERMISSION_RECORD_AUDIO;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 此处为android 6.0以上动态授权的回调，用户自行实现。
    }

    private void initNavigationHeader() {
        // Header 0 holds the drawer's entries. Each optional entry is shown only when its
        // MyApplication flag is on; the camera entry needs either of its two flags, and the yk
        // entry either hasYkan or hasInfrared.
        View navigationHeader = navigationView.getHeaderView(0);
        leftMenuIconImg = navigationHeader.findViewById(R.id.left_menu_icon_img);
        leftMenuUserTxt = navigationHeader.findViewById(R.id.left_menu_user_txt);
        leftMenuGateway = navigationHeader.findViewById(R.id.left_menu_gateway);
        left_member_llayout = navigationHeader.findViewById(R.id.left_btn_member_llayout);
        left_gateway_llayout = navigationHeader.findViewById(R.id.left_btn_gateway_llayout);
        safeCenterLL = navigationHeader.findViewById(R.id.left_btn_safe_center_llayout);
        left_camera_llayout = navigationHeader.findViewById(R.id.left_btn_camera_llayout);
        left_yk_llayout = navigationHeader.findViewById(R.id.left_btn_yk_llayout);
        left_ttlock_llayout = navigationHeader.findViewById(R.id.left_btn_ttlock_llayout);
        backupLL = navigationHeader.findViewById(R.id.left_btn_backup);
        left_account_llayout = navigationHeader.findViewById(R.id.left_btn_account_llayout);
        nav_phone_warn_llayout = navigationHeader.findViewById(R.id.left_btn_phone_warn);
        left_score_llayout = navigationHeader.findViewById(R.id.left_btn_score_llayout);
        left_feedback_llayout = navigationHeader.findViewById(R.id.left_btn_feedback_llayout);
        pluginLL = navigationHeader.findViewById(R.id.left_btn_plugin);
        left_setting_llayout = navigationHeader.findViewById(R.id.left_btn_setting_llayout);

        left_gateway_llayout.setVisibility(View.VISIBLE);
        left_account_llayout.setVisibility(View.VISIBLE);
        backupLL.setVisibility(MyApplication.backupEnabled ? View.VISIBLE : View.GONE);
        nav_phone_warn_llayout.setVisibility(MyApplication.phoneWarnEnabled ? View.VISIBLE : View.GONE);
        left_camera_llayout.setVisibility(MyApplication.cameraSdkReady || MyApplication.tuyaReady ? View.VISIBLE : View.GONE);
        left_ttlock_llayout.setVisibility(MyApplication.hasTtLock ? View.VISIBLE : View.GONE);
        left_yk_llayout.setVisibility(MyApplication.hasYkan || MyApplication.hasInfrared ? View.VISIBLE : View.GONE);
        safeCenterLL.setVisibility(MyApplication.safeCenterEnabled ? View.VISIBLE : View.GONE);
        pluginLL.setVisibility(MyApplication.pluginEnabled ? View.VISIBLE : View.GONE);
    }

    public void stopLanService() {
        // The listener is removed before STOP is sent, so no LAN update reaches this activity
        // while the service shuts down.
        LanServiceManager.getInstance(this).removeListener(lanListener);
        Intent intent = new Intent(this, MainService.class);
        intent.putExtra("CMD", "STOP");
        startService(intent);
    }

    /**
     * With setItem false, only currentPage and the toolbar change and the pager stays where it is.
     * The pager scrolls with animation only in the lskj build.
     */
    public void setCurrentPage(final int page, boolean setItem) {
        currentPage = page;
        if (setItem) {
            viewPager.setCurrentItem(page, isLskjApp);
        }

        // A foot bar in state 1 is animated back into view on any page change, the same state in
        // which dispatchTouchEvent shows it on a downward swipe.
        if (bottomNavigationBar.getState() == 1 && bottomNavigationBar.getState() != 2) {
            bottomNavigationBar.animateShow();
        }
        // Item 0 is hidden on every change and shown again only in case 0 below.
        if (optionsMenu != null && optionsMenu.getItem(0) != null) {
            optionsMenu.getItem(0).setVisible(false);
        }
        switch (page) {
            case 0: //设备
                if (optionsMenu != null && optionsMenu.getItem(0) != null) {
                    optionsMenu.getItem(0).setVisible(true);
                }


                if (refreshMenuItem != null) {
                    refreshMenuItem.setVisible(false);
                }
                setToolbarTitle(MyApplication.instance.currentGateway != null ? MyApplication.instance.currentGateway.getTitle() : getString(R.string.gateway_disconnect));
                // setCompoundDrawables uses the drawable's own bounds, so they are set to its
                // minimum size first. With the default empty bounds the icon would not be drawn.
                Drawable drawable2 = getResources().getDrawable(R.drawable.ic_white_gateway);
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                titleText.setCompoundDrawables(null, null, drawable2, null);
                titleText.setCompoundDrawablePadding(4);
                // On the device page the navigation button opens the drawer.
                setBackNavigation(false);
                if (deviceFragment != null) {
                    deviceFragment.stopRefresh();
                }
                break;
            case 1: //场景
                CaptureHelper.stopCapture();
                if (refreshMenuItem != null) {
                    refreshMenuItem.setVisible(false);
                }

                FlowerCollector.onEvent(HomeActivity.this, PageKeys.sceneEntKey);
                // An empty description hides the subtitle line.
                setTitleAndDesc(getString(R.string.foot_scene), "");
                titleText.setCompoundDrawables(null, null, null, null);
                setBackNavigation(true);
                if (deviceFragment != null) {
                    deviceFragment.updateHead();
                }
                break;
            case 2: //服务
                CaptureHelper.stopCapture();
                if (refreshMenuItem != null) {
                    refreshMenuItem.setVisible(true);
                }

                FlowerCollector.onEvent(HomeActivity.this, PageKeys.serviceEntKey);
                // A package name containing the token shown here gets the help title instead of
                // the services title.
                setTitleAndDesc(getString(getPackageName().contains("credee.kld") ? R.string.help_txt : R.string.foot_server), "");
                titleText.setCompoundDrawables(null, null, null, null);
                // The service page loads its URL when it is first shown, and then the toolbar icon
                // is checked against its web view.
                serveFragment.loadUrlFrist();
                refreshTopMenuIcon();
                if (deviceFragment != null) {
                    deviceFragment.updateHead();
                }
                break;
        }
    }

    public void vibrate2(long time) {
        // Vibrates for time milliseconds; the alarm path passes 2000.
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(time);
    }

    /**
     * When a gateway is current and the title is not the disconnected text, mode and status are
     * first copied from the list entry with the same id. The subtitle then reads: mode 1 LAN, mode
     * 2 remote online when status is "1" and offline otherwise, mode 3 both. Any other mode leaves
     * it empty and hidden.
     */
    public void setToolbarTitle(String title) {
        titleText.setText(title);
        String descStr = "";
        if (MyApplication.instance.currentGateway != null && !title.equals(getString(R.string.gateway_disconnect))) {
            for (int i = 0; i < MyApplication.instance.getAllGateways().size(); i++) {
                GatewayInfo info = MyApplication.instance.getAllGateways().get(i);
                if (info.getId().equals(MyApplication.instance.currentGateway.getId())) {
                    MyApplication.instance.currentGateway.setMode(info.getMode());
                    MyApplication.instance.currentGateway.setStatus(info.getStatus());
                    break;
                }
            }
            if (MyApplication.instance.currentGateway.getMode() == 1) {
                descStr = getString(R.string.lan_txt);
            } else if (MyApplication.instance.currentGateway.getMode() == 2) {
                descStr = MyApplication.instance.currentGateway.getStatus().equals("1") ? getString(R.string.remote_online) : getString(R.string.remote_offline);
            } else if (MyApplication.instance.currentGateway.getMode() == 3) {
                descStr = getString(R.string.lan_and_online_txt);
            }

        } else {
            // With no gateway, 0 local and 2 remote gateways give the no-power text followed by
            // "(2)". Local gateways plus at least one remote give the pull-to-refresh hint. No
            // remote gateways at all hide the subtitle.
            if (SdkApplication.getInstance().getLocalGateways().size() == 0
                    && SdkApplication.getInstance().getRemoteGateways().size() > 0) {
                descStr = SdkApplication.getInstance().getString(R.string.no_power_txt) + "(" +
                        SdkApplication.getInstance().getRemoteGateways().size() + ")";
            } else if (SdkApplication.getInstance().getRemoteGateways().size() > 0) {
                descStr = (SdkApplication.getInstance().getString(R.string.app_pull_or_refresh));
            } else {
                descStr = "";
            }
        }
        if (descStr.equals("")) {
            titleDescText.setVisibility(View.GONE);
        } else {
            titleDescText.setVisibility(View.VISIBLE);
            titleDescText.setText(descStr);
        }
    }

    public void setTitleAndDesc(String title, String desc) {
        titleText.setText(title);
        titleDescText.setVisibility(desc.equals("") ? View.GONE : View.VISIBLE);
        titleDescText.setText(desc);
    }


    //查询网关
    public void startGatewaySearch() {
        Logger2.error("100-3");
        // gatewayBusy stays set until onGatewaysUpdated clears it.
        SdkApplication.getInstance().gatewayBusy = true;
        handler.sendEmptyMessage(100);
    }

    @Override
    public void onGatewaysUpdated(ArrayList<GatewayInfo> lanGateways,
                                  ArrayList<GatewayInfo> remoteGateways,
                                  ArrayList<GatewayInfo> otherGateways) {
        // Restores the cache for the current Wi-Fi SSID before the local list is read. A null
        // handler, meaning onDestroy has run, stops the rest.
        GatewayCacheCenter.getInstance().restoreCache(MyApplication.getInstance2().getWifiSsid());
        ArrayList<GatewayInfo> gateways = SdkApplication.getInstance().getLocalGateways();
        if (handler == null) {
            return;
        }
        isSearching = false;
        SdkApplication.getInstance().gatewayBusy = false;
        // A gateway whose version string contains any disabled entry is dropped. The break keeps a
        // gateway that matches two entries from being added to filters twice.
        if (SdkApplication.disabledVersions.size() > 0) {
            ArrayList<GatewayInfo> filters = new ArrayList<>();
            for (GatewayInfo gateway : gateways) {
                for (String str : SdkApplication.disabledVersions) {
                    if (gateway.getVer().contains(str)) {
                        filters.add(gateway);
                        break;
                    }
                }
            }
            gateways.removeAll(filters);
        }
        String gatewayCount = "0";
        // Nothing in any list after filtering counts as lost (1003); otherwise 1001 connects a
        // gateway. The count is shown now and again 1500 ms later through 1004.
        if (gateways.size() == 0 && remoteGateways.size() == 0 && otherGateways.size() == 0) {
            handler.sendEmptyMessage(1003);
        } else {
            handler.sendEmptyMessage(1001);
            gatewayCount = MyApplication.instance.getAllGateways().size() + "";
        }
        setGatewayText(gatewayCount);
        handler.sendEmptyMessageDelayed(1004, 1500);
    }

    public void setBackNavigation(boolean visible) {
        // The back arrow is set only on page 2; on any other page a true request changes nothing.
        // Its click runs onKeyDown's back handling first and calls onBackPressed only if that
        // returns false.
        if (visible) {
            if (currentPage != 2) {
                return;
            } else {
                if (toolbar == null) return;
                toolbar.setNavigationIcon(R.drawable.ic_back_icon);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!onKeyDown(KeyEvent.KEYCODE_BACK, null)) {
                            HomeActivity.this.onBackPressed();
                        }
                    }
                });
            }
        } else {
            // false restores the menu icon, whose click opens the drawer.
            if (toolbar == null || drawerLayout == null) return;
            toolbar.setNavigationIcon(R.drawable.ic_toolbar_menu);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    drawerLayout.openDrawer(Gravity.START);
                }
            });
        }
    }

    private void refreshTopMenuIcon() {
        // Acts only once the service fragment's web view exists.
        if (toolbar != null && serveFragment != null && serveFragment.server_web != null)
            serveFragment.checkTopMenuIcon(false);
    }

    /**
     * 100/101 signs out. 1006 is the QR scan from startQrCapture. REQUEST_SEARCHGATEWAY comes back
     * from settings. 10000 with RESULT_OK goes to the launcher home. 20000 is
     * the camera add result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 100) {
            if (resultCode == 101) {
                logoutToLogin();
            }
        } else if (requestCode == 1006) {
            if (resultCode == RESULT_OK) {
                Logger2.error("100-8");
                handler.sendEmptyMessage(100);
            }
        } else if (requestCode == REQUEST_SEARCHGATEWAY) {
            if (resultCode == RESULT_OK && intent != null) {
                String gatewayId = intent.getStringExtra("gatewayId");
                if (gatewayId != null && gatewayId.length() > 0) {
                    // The id is stored under OldGatewayID, the key name that message 1001 looks up
                    // to prefer a gateway.
                    SdkApplication.instance.preferences.edit().putString("OldGatewayID", gatewayId).apply();
                }
                if (intent.getBooleanExtra("success", false)) {
                    // success clears needsGatewayReload, which onRestart checks, and drops the
                    // current gateway without the disconnect dialog.
                    MyApplication.needsGatewayReload = false;
                    handleGatewayDisconnect(false);
                }
                if (intent.getBooleanExtra("tip", false)) {
                    showResultDialog(R.layout.pop_show_upgrade_ok_skip_url);
                }
                // Whatever the extras held, a search with its dialog follows 3 s later.
                handler.sendEmptyMessageDelayed(100, 3000);
            }
        } else if (requestCode == 10000) {
            if (resultCode == RESULT_OK) {
                // ACTION_MAIN with CATEGORY_HOME opens the launcher's home screen.
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
            }
        } else if (requestCode == 20000) {
            // 摄像头添加设备成功回调
            if (resultCode == RESULT_OK && intent != null) {
                String devId = intent.getStringExtra("DEVICEID");
                Logger2.error("摄像头：添加成功回调 id为：" + devId);
                if (devId != null && deviceFragment != null) {
                    // The device page is refreshed 800 ms after the camera add reports success.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            deviceFragment.refreshCurrentMode();
                        }
                    }, 800);
                }
            }
        }
        // super is called last, after every request code has been handled.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters below: setContentView comes before the toolbar lookup, and the toolbar
        // before initViews, which reads views inside it.
        super.onCreate(savedInstanceState);
        CaptureHelper.init(this);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        Logger2.error("[HomeActivity]onCreate");
        ThemeUtil.setThemeStatusBar(this, R.color.colorPrimaryDark);
        setContentView(R.layout.activity_home);
        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Published before the searches that start further down.
        MyApplication.uiHandler = handler;
        Logger2.error("[HomeActivity]onCreate 1");
        initViews();
        Logger2.error("[HomeActivity]onCreate 2");
        prefs = PrefsUtil.getInstance();
        imageLoader = ImageLoader.getInstance();
        // MQTT connects only when a token exists, using userId, password and clientKey from
        // SdkApplication.
        if (!TextUtils.isEmpty(SdkApplication.getInstance().getToken())) {
            MqttManager.getInstance().connect(SdkApplication.getInstance().userId, SdkApplication.getInstance().password, SdkApplication.getInstance().clientKey);
        } else {
            Logger2.error("");
        }

        searchGatewayDialog = DialogUtils.createLoadingDialog(this, getString(R.string.activity_home_search_gateway));

        LanServiceManager.getInstance(this).addListener(lanListener);
        mLanSender = LanCommandSender.getInstance();
        // The scene listener from WidgetUtils becomes GatewayCommandSender's callback;
        // releaseServices sets it back to null.
        GatewayCommandSender.getInstance().setListener(WidgetUtils.sceneListener);

        if (MyApplication.loginState == 1) {
            if (!UserInfoCenter.getInstance().getSex().equals("")) {
                FlowerCollector.setGender(this, UserInfoCenter.getInstance().getSex().equals("0") ? FlowerCollector.Gender.Male : FlowerCollector.Gender.Female);
            }
            FlowerCollector.setUserID(this, UserInfoCenter.getInstance().getLoginame());
        }

        // 1 when the BleConnect extra is true, else 0.
        MyApplication.bleConnect = getIntent().getBooleanExtra("BleConnect", false) ? 1 : 0;
        // Closes the drawer 500 ms after creation.
        handler.sendEmptyMessageDelayed(400, 500);

        tokenErrorDialog = DialogUtils.createTwoButtonDialog(this, getString(R.string.dialog_token_error_tilte), getString(R.string.dialog_token_error_content), getString(R.string.dialog_cancel2), getString(R.string.dialog_re_login));
        // Both buttons go to onClick, which tells them apart by id.
        tokenErrorDialog.findViewById(R.id.dialog_two_btn_ok).setOnClickListener(this);
        tokenErrorDialog.findViewById(R.id.dialog_two_btn_canlce).setOnClickListener(this);

        // The 0.5 pivots relative to the view itself put the rotation centre in the middle of the
        // icon.
        rotateOpenAnim = new RotateAnimation(0, 45, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateOpenAnim.setDuration(250);
        rotateOpenAnim.setFillAfter(true);
        rotateCloseAnim = new RotateAnimation(45, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateCloseAnim.setDuration(250);
        rotateCloseAnim.setFillAfter(true);
        deviceMonitor = new ScreenObserver(this);
        deviceMonitor.start(this);
        EventNotifier.getInstance().addObserver(observer);
        // The app's events (login, device refresh, alarms, gateway added, remote pages) reach Home here.
        EventNotifier.getInstance().addObserver(new AppEventObserver(this));
        // Optional services are looked up by name. A missing class is caught and startup continues
        // without them.
        if (MyApplication.hasWakeUpService) {
            try {
                Class wakeUpService = Class.forName("com.w_u.sdk.lskj.WakeUpService");
                Intent serviceIntent = new Intent(HomeActivity.this, wakeUpService);
                serviceIntent.putExtra("CMD", "start");
                HomeActivity.this.startService(serviceIntent);
            } catch (Exception e) {

            }
        }
        try {
            Class ykService = Class.forName("com.zalsatec.sdk.lskj.service.YKService");
            Intent serviceIntent = new Intent(HomeActivity.this, ykService);
            serviceIntent.putExtra("CMD", "start");
            HomeActivity.this.startService(serviceIntent);
        } catch (Exception ex) {
        }
        Logger2.error("[HomeActivity]onCreate 3");
        startFloatBall();
        GatewayCacheCenter.getInstance().restoreCache(MyApplication.getInstance2().getWifiSsid());
        // Cached local gateways connect at once through 1001 while the gateway API refreshes. With
        // none cached, a search runs without the dialog.
        if (MyApplication.instance.getLocalGateways().size() > 0) {
            handler.sendEmptyMessage(1001);
            needsGatewayRefresh = false;
            GatewayApi.getInstance().refresh();
        } else {
            Logger2.error("100-1");
            GatewayCommandSender.getInstance().sendDeviceCommand(HomeActivity.this, false);
        }
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (MyApplication.autoUpdateCheck) {
            if (!MyApplication.updateCheckDisabled && !MyApplication.autoUpdateDisabled) {
                Long checkTime = PrefsUtil.getInstance().getLong("APP_CHECK_UPDATE_TIME");
                long delayTime = System.currentTimeMillis() - checkTime;
                // Checks at most once every 2 hours (7,200,000 ms). A last check 90 minutes ago
                // gives 5,400,000 and is skipped. The time is saved before checking, so a failed
                // check waits the full interval too.
                if (delayTime >= 2 * 60 * 60 * 1000) {
                    Logger2.error("[HomeActivity 检查更新!]");
                    PrefsUtil.getInstance().putValue("APP_CHECK_UPDATE_TIME", Long.valueOf(System.currentTimeMillis()));
                    UpdateChecker.checkUpdate(this, false);
                } else {
                    Logger2.error("[HomeActivity 暂时不用检查更新!]");
                }
            }


            // The phone number is fetched only when none is known and the saved login name
            // contains "@". On failure it stays empty.
            if (ApiConfig.userPhone.equals("") && PrefsUtil.getInstance().getString("login_user_name").contains("@")) {
                UserService.loadUserInfo(SdkApplication.getInstance().getToken(), new UserInfoCallback() {
                    @Override
                    public void onUserInfo(UserInfoRespon o) {
                        ApiConfig.userPhone = o.getResult().getMobile();
                    }

                    @Override
                    public void onFailure(String error) {
                    }
                });
            }
        }

        Logger2.error("[HomeActivity]onCreate 4");
        // Bound after initViews and the dialogs exist, because it reads the drawer fields.
        bindListeners();
        Logger2.error("[HomeActivity]onCreate 5");
        // Optional infrared voice plugin, loaded by reflection when present
        try {
            // The plugin is optional. If its class or methods are absent, the exception is printed
            // and startup goes on. getInstance is static, so it is invoked with a null target.
            Class<?> voiceCenterClass = Class.forName("cn.calvito.plugin.infrared.voice.InfraredVoiceCenter");
            Method getInstanceMethod = voiceCenterClass.getMethod("getInstance");
            Method initRuleToIntentCenterMethod = voiceCenterClass.getMethod("initRuleToIntentCenter");
            Object object = getInstanceMethod.invoke(null);
            initRuleToIntentCenterMethod.invoke(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Kept so setCurrentPage can toggle item 0.
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.home, menu);
        MenuItem addWayMenuItem = menu.findItem(R.id.action_add);

        addOpMenuView = View.inflate(this, R.layout.toolbar_icon, null);

        // With an action view in place, taps on this item go to the view's own click listener.
        addWayMenuItem.setActionView(addOpMenuView);
        addOpMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addOpMenuView.startAnimation(rotateOpenAnim);
                PopupHelper.showAddPopup(toolbar, HomeActivity.this, isExiting, HomeActivity.this);
                // Attached after showAddPopup returns, to whatever PopupHelper.addPopup holds
                // then. Dismissing that popup turns the icon back.
                PopupHelper.addPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        addOpMenuView.startAnimation(rotateCloseAnim);
                    }
                });
            }
        });


        refreshMenuItem = menu.findItem(R.id.action_home_refresh);
        // The first-use guide is skipped for packages containing "kld". It highlights the add
        // icon, then the three foot bar entries.
        if (!getPackageName().contains("kld")) {
            HighlightGuide highlightGuide = new HighlightGuide(this, "HomeActivity");
            highlightGuide.addHighlights(R.layout.view_guide_add_device, new HighLight(addOpMenuView, HighLight.Type.OVAL));

            highlightGuide.addHighlights(R.layout.view_guide_foot,
                    new HighLight(bottomNavigationBar.getDevicesLayout(), HighLight.Type.OVAL),
                    new HighLight(bottomNavigationBar.getSceneLayout(), HighLight.Type.OVAL),
                    new HighLight(bottomNavigationBar.getServerLayout(), HighLight.Type.OVAL));
            highlightGuide.show();
        }
        return true;
    }


    @Override
    protected void onDestroy() {
        // True only when finish never ran, for example when the system destroys the activity; this
        // is then treated as an exit and services are released here. After a double back press
        // isActive is already false and finish has released everything, but isExiting still makes
        // the process exit below.
        if (isActive) {
            isExiting = true;
            GatewayApi.destroy();
            releaseServices();
        }
        try {
            Class widgetService = Class.forName("cn.calvito.lskj.service.WidgetService");
            Intent intent = new Intent(HomeActivity.this, widgetService);
            HomeActivity.this.stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger2.error("HomeActivity onDestroy");
        disconnectDialog = null;
        loginHintDialog = null;
        if (handler != null) {
            // Pending messages are dropped and the handler is nulled. The observer, the LAN
            // listener and onGatewaysUpdated check for null before posting, and onRestart creates
            // a plain Handler if it finds none.
            handler.removeCallbacksAndMessages(null);
            handler = null;
            MyApplication.uiHandler = null;
        }
        GatewayUpgradeManager.instance = null;
        super.onDestroy();

        if (isExiting) {//若退出程序。销毁时杀死自己
            System.exit(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On page 2 the back key first walks the web view's history.
            if (currentPage == 2 && serveFragment != null && serveFragment.server_web != null && serveFragment.server_web.canGoBack()) {
                serveFragment.webViewGoBack();
                return true;
            } else {
                // Example: a press at t shows the toast. Another at t+1500 finishes, while one at
                // t+2500 shows the toast again and restarts the window. The back key is consumed
                // in every branch.
                if ((System.currentTimeMillis() - mPressedTime) > 2000) {
                    ToastUtil.showText(getString(R.string.activity_home_finish_txt));
                    mPressedTime = System.currentTimeMillis();
                    return true;
                } else {
                    if (!isExiting) {
                        isExiting = true;
                        finish();
                    }
                    return true;
                }
            }

        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // The volume keys change the music stream with the system volume UI and a click sound,
            // and are consumed.
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Add clicks are handled by the action view set in onCreateOptionsMenu. android.R.id.home
        // opens the drawer, and every item returns true.
        if (itemId == R.id.action_add) {
        } else if (itemId == R.id.action_home_refresh) {
            serveFragment.refreshPager();
        } else if (itemId == android.R.id.home) {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
        return true;
    }

    // On the lskj build a vertical swipe shows or hides the foot bar
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Other builds pass every event straight to super.
        if (isLskjApp) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    currTouchX = ev.getX();
                    currTouchY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The upward threshold is a sixth of the screen width, for example 180 px on a
                    // 1080 px screen. A bar in state 2 ignores swipes, and state 1 shows the bar
                    // on any downward move. Otherwise an upward drag past the threshold hides it,
                    // and only on page 2.
                    float screenWidth = DensityUtil.getScreenWidth(this) * 1.0f;
                    float distance = screenWidth / 6f;
                    if (bottomNavigationBar.getState() != 2) {
                        if (bottomNavigationBar.getState() == 1) {
                            if (ev.getRawY() - currTouchY > 0) {
                                bottomNavigationBar.animateShow();
                            }
                        } else {
                            if (currentPage != 0 && currentPage != 1) {
                                if (currTouchY - ev.getRawY() > distance) {
                                    bottomNavigationBar.animateHide();
                                }
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    currTouchX = 0;
                    currTouchY = 0;
                    if (flag_reserved) {
                        flag_reserved = false;
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger2.error("[HomeActivity]onStart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The config reloads first, and a pending gateway reload then searches with the dialog.
        AppConfig.initAppConfig();
        if (MyApplication.needsGatewayReload) {
            MyApplication.needsGatewayReload = false;
            Logger2.error("100-4");
            handler.sendEmptyMessage(100);
        }
        // With a gateway, the title is refreshed on page 0. Without one, leftover dialogs are
        // dismissed, and a search runs only if the screen had been locked.
        if (MyApplication.instance.currentGateway != null) {
            isStopped = false;
            handler.sendEmptyMessage(103);
            if (currentPage == 0) {
                setToolbarTitle(MyApplication.instance.currentGateway.getTitle());
            }
        } else {
            isStopped = false;
            if (searchGatewayDialog != null && searchGatewayDialog.isShowing()) {
                searchGatewayDialog.dismiss();
            }
            if (addGatewayDialog != null && addGatewayDialog.isShowing()) {
                addGatewayDialog.dismiss();
            }
            if (disconnectDialog != null && disconnectDialog.isShowing()) {
                disconnectDialog.dismiss();
            }
            needsGatewayRefresh = false;
            if (MyApplication.screenLocked) {
                MyApplication.screenLocked = false;
                Logger2.error("100-5");
                handler.sendEmptyMessage(100);
            }
        }
        if (pendingCapture) {
            pendingCapture = false;
            startQrCapture();
        }
        // If onDestroy has nulled the handler, a plain Handler with no message codes is created so
        // the delayed state check can still be posted.
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkAppState();
            }
        }, 1000);
    }

    @Override
    protected void onResume() {
        // The pages refresh at once and the gateway state 500 ms later. The drawer is closed
        // through 400, and a re-login dialog deferred while stopped is shown now.
        super.onResume();
        Logger2.error("[HomeActivity]onResume");
        AppConfig.initAppConfig();
        if (deviceFragment != null)
            deviceFragment.refreshCurrentMode();
        if (deviceFragment != null)
            deviceFragment.updateHead();
        isPaused = false;
        handler.sendEmptyMessage(400);
        FlowerCollector.onResume(this);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshGatewayState();
            }
        }, 500);
        if (needsLoginDialog) {
            showReloginDialog();
            needsLoginDialog = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
        Logger2.error("home onPause");
        // Capture stops whenever the screen leaves the foreground.
        CaptureHelper.stopCapture();
    }

    public void showAddGatewayDialog() {
        // Built once. Its OK button starts a search with the dialog; cancel dismisses it and shows
        // the login prompt.
        if (addGatewayDialog == null) {
            addGatewayDialog = DialogUtils.createTwoButtonDialog(this, getString(R.string.activity_home_add_gateway_title), getString(R.string.activity_home_add_gateway_content), getString(R.string.dialog_canlce_txt), getString(R.string.dialog_ok));
            addGatewayDialog.findViewById(R.id.dialog_two_btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startGatewaySearch();
                }
            });
            addGatewayDialog.findViewById(R.id.dialog_two_btn_canlce).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addGatewayDialog != null && addGatewayDialog.isShowing()) {
                        addGatewayDialog.dismiss();
                    }
                    showDisconnectDialog();
                }
            });
        }

        if (!isExiting && !addGatewayDialog.isShowing()) {
            addGatewayDialog.show();
        }
    }

    public void showDisconnectDialog() {
        // Shows loginHintDialog, the login prompt, not disconnectDialog.
        if (loginHintDialog != null && !loginHintDialog.isShowing() && !isExiting) {
            loginHintDialog.show();
        }
    }


    @Override
    public void onClick(View v) {
        // Drawer entries that need a login check that loginState is not 2 and the token is not
        // empty, and refused ones show the login prompt. A return skips the drawer close at the
        // end and a break reaches it. Settings is launched through 201, so its sign-out result
        // comes back as request 100.
        switch (v.getId()) {
            case R.id.home_tool_bar_title_txt:
                if (currentPage == 0) {
                    PopupHelper.showGatewayPopup(toolbar, this);
                }
                return;
            case R.id.home_tool_bar_title_llayout:
                if (currentPage == 0) {
                    PopupHelper.showGatewayPopup(toolbar, this);
                }
                return;
            case R.id.dialog_two_btn_ok: {
                if (tokenErrorDialog != null && tokenErrorDialog.isShowing()) {
                    tokenErrorDialog.dismiss();
                }
                logoutToLogin();
            }
            return;
            case R.id.dialog_two_btn_canlce: {
                if (tokenErrorDialog != null && tokenErrorDialog.isShowing()) {
                    tokenErrorDialog.dismiss();
                }
                logoutUser();
            }
            return;
            //左侧按钮点击状态
            case R.id.left_menu_icon_img:
                if (MyApplication.loginState != 2 && MyApplication.instance.getToken() != null && !"".equals(MyApplication.instance.getToken())) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    if (loginHintDialog != null && !loginHintDialog.isShowing() && !isExiting) {
                        loginHintDialog.show();
                    }
                }
                return;
            case R.id.left_btn_member_llayout:
                if (MyApplication.loginState != 2 && !"".equals(MyApplication.instance.getToken()) && MyApplication.instance.getToken() != null) {
                    FlowerCollector.onEvent(HomeActivity.this, PageKeys.memberPermissionKey);
                    pendingIntent = new Intent(HomeActivity.this, PreManageActivity.class);
                    handler.sendEmptyMessageDelayed(200, 120);
                    return;
                } else {
                    pendingIntent = null;
                    if (loginHintDialog != null && !loginHintDialog.isShowing() && !isExiting) {
                        loginHintDialog.show();
                    }
                }
                break;
            case R.id.left_btn_safe_center_llayout:
                pendingIntent = new Intent(HomeActivity.this, SafeCenterActivity.class);
                handler.sendEmptyMessageDelayed(200, 120);
                break;
            case R.id.left_btn_plugin:
                pendingIntent = new Intent(HomeActivity.this, PluginActivity.class);
                handler.sendEmptyMessageDelayed(200, 120);
                break;
            case R.id.left_btn_camera_llayout: {
                drawerLayout.closeDrawer(GravityCompat.START);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The camera screen is opened by an action string after the 150 ms drawer
                        // close, so this code needs no class from the camera module.
                        Intent intent = new Intent("cn.calvito.camera.activity.CameraMainActivity");
                        HomeActivity.this.startActivity(intent);
                    }
                }, 150);

            }
            return;
            case R.id.left_btn_ttlock_llayout:
                if (MyApplication.instance.getToken() != null && !MyApplication.instance.getToken().equals("")) {
                    try {
                        String className = "cn.calvito.ttlock.activity.TTLockActivity";
                        // Loaded by name. If the class is absent, a toast shows the exception
                        // message and nothing is launched.
                        Class TTLockClass = Class.forName(className);
                        pendingIntent = new Intent(HomeActivity.this, TTLockClass);
                        handler.sendEmptyMessageDelayed(200, 120);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        ToastUtil.showText(e.getMessage());
                    }
                } else {
                    if (loginHintDialog != null && !loginHintDialog.isShowing() && !isExiting) {
                        loginHintDialog.show();
                    }
                    return;
                }
                break;
            case R.id.left_btn_yk_llayout:
                InfraredItem.launchInfraredApp(this);
                break;
            case R.id.left_btn_backup:
                if (MyApplication.loginState != 2 && MyApplication.instance.getToken() != null && !"".equals(MyApplication.instance.getToken())) {
                    pendingIntent = new Intent(this, BackUpActivity.class);
                    handler.sendEmptyMessageDelayed(200, 120);
                    return;
                } else {
                    pendingIntent = null;
                    if (loginHintDialog != null && !loginHintDialog.isShowing() && !isExiting) {
                        loginHintDialog.show();
                    }
                }
                break;
            case R.id.left_btn_gateway_llayout: {
                // A network type of 0 from NetworkUtil gives the no-network hint and no launch.
                if (NetworkUtil.getNetworkType(this) == 0) {
                    ToastUtil.showToast(R.string.hint_no_net);
                    pendingIntent = null;
                } else {
                    pendingIntent = new Intent(this, GateWayManageActivity.class);
                    handler.sendEmptyMessageDelayed(200, 120);
                }
            }
            break;
            case R.id.left_btn_phone_warn:
                if (MyApplication.instance.getToken() != null && !MyApplication.instance.getToken().equals("")) {
                    pendingIntent = new Intent(this, PhoneWarnActivity.class);
                    handler.sendEmptyMessageDelayed(200, 120);
                } else {
                    if (loginHintDialog != null && !loginHintDialog.isShowing() && !isExiting) {
                        loginHintDialog.show();
                    }
                }
                break;
            case R.id.left_btn_account_llayout:
                FlowerCollector.onEvent(HomeActivity.this, PageKeys.accountManagementKey);
                if (MyApplication.loginState != 2) {
                    pendingIntent = new Intent(this, AccountActivity.class);
                    handler.sendEmptyMessageDelayed(200, 120);
                } else {
                    pendingIntent = null;
                    if (loginHintDialog != null && !loginHintDialog.isShowing() && !isExiting) {
                        loginHintDialog.show();
                    }
                    return;
                }
                break;
            case R.id.left_btn_score_llayout:
                return;
            case R.id.left_btn_feedback_llayout:
                pendingIntent = new Intent(this, FeedBackActivity.class);
                handler.sendEmptyMessageDelayed(200, 120);
                return;
            case R.id.left_btn_setting_llayout:
                pendingIntent = new Intent(this, SettingActivity.class);
                handler.sendEmptyMessageDelayed(201, 120);
                break;
            default:
                return;
        }
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Dialogs are dismissed before the window goes. isActive false then tells onDestroy that
        // services are already released.
        if (loginExpiredDialog != null) {
            loginExpiredDialog.dismiss();
        }
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
        isActive = false;
        releaseServices();
        super.finish();
    }

    /**
     * Tears down in order: the screen observer, the LAN service and the command callback. Then
     * deleteObservers runs on EventNotifier, and MainService and the optional services stop. On
     * exit it also cancels the widget notification, resets the gateway without a dialog and
     * removes the LAN listener.
     */
    public void releaseServices() {
        Logger2.error("HomeActivity finish");
        // Dropping queued messages first keeps a delayed search or launch from firing during
        // teardown.
        handler.removeCallbacksAndMessages(null);
        if (deviceMonitor != null) {
            deviceMonitor.unregister();
        }

        deviceFragment.refreshCurrentMode();

        LanServiceManager.getInstance(getBaseContext()).stop();
        GatewayCommandSender.getInstance().setListener((CommandCallback) null);
        EventNotifier.getInstance().deleteObservers();

        Intent intent = new Intent(HomeActivity.this, MainService.class);
        intent.putExtra("CMD", "STOP");
        HomeActivity.this.startService(intent);
        try {
            Class ykService = Class.forName("com.zalsatec.sdk.lskj.service.YKService");
            Intent serviceIntent = new Intent(HomeActivity.this, ykService);
            HomeActivity.this.stopService(serviceIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            Class wakeUpService = Class.forName("com.w_u.sdk.lskj.WakeUpService");
            Intent serviceIntent = new Intent(HomeActivity.this, wakeUpService);
            HomeActivity.this.stopService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class mainService = Class.forName("cn.calvito.le_android_sdk.LAN.MainService");
            Intent serviceIntent = new Intent(HomeActivity.this, mainService);
            HomeActivity.this.stopService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class FloatBallService = Class.forName("cn.calvito.voice.FloatBallService");
            // Stopped under the same floatball_state 0 condition that startFloatBall used to start
            // it.
            if ((Integer) PrefsUtil.getInstance().getValue("floatball_state", "Integer") == 0) {
                Intent serviceIntent = new Intent(HomeActivity.this, FloatBallService);
                HomeActivity.this.stopService(serviceIntent);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (isExiting) {
            Logger2.error("-------ok--------");
            ThreadHelper.cancelWidgetNotification();
            handleGatewayDisconnect(false);
            MyApplication.gatewayConnected = false;
            LanServiceManager.getInstance(this).removeListener(lanListener);
            FlowerCollector.onKillProcess(this);
            if (MyApplication.instance.currentGateway != null) {
                Logger2.error("die stop 6");
                LanServiceManager.getInstance(this).stop();
            }
            // When bleSmartReady is set, the finish_ble_mainact event is sent through
            // EventNotifier as the last exit step.
            if (MyApplication.bleSmartReady) {
                EventNotifier.getInstance().notifyChanged(new KeyValue("finish_ble_mainact", null));
            }
        }
    }
}

/*
 * Sets up the app in onCreate: SDK switches, crash reporting, image loading, network-change
 * handling, optional plugin detection, the local database and screen on/off observation, and
 * finally the gateway cache for the current Wi-Fi SSID. Its many public static fields hold
 * app-wide state and feature flags, several of which onCreate and the gateway helpers set. Static
 * helpers switch or reconnect the current gateway, count online devices and hand out free channel
 * ids, all reaching instance data through getInstance2. Screen events from the ScreenObserver fan
 * out to registered AppStateListener objects as foreground and background calls.
 */
package cn.calvito.lskj;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.LAN.LanServiceManager;
import cn.calvito.le_android_sdk.Infrare.InfrareCenter;
import cn.calvito.le_android_sdk.cache.GatewayCacheCenter;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.event.Event;
import cn.calvito.le_android_sdk.event.EventBus;
import cn.calvito.le_android_sdk.protocol.EncryptionSwitch;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.le_android_sdk.update.FirmwareManager;
import cn.calvito.lskj.activity.upgrade.firmware2.GatewayUpgradeManager;
import cn.calvito.lskj.base.Goods;
import cn.calvito.lskj.gen.DaoMaster;
import cn.calvito.lskj.gen.DaoSession;
import cn.calvito.lskj.gen.UpgradeOpenHelper;
import cn.calvito.lskj.screen.ScreenEventListener;
import cn.calvito.lskj.screen.ScreenObserver;
import cn.calvito.lskj.utils.AppConfig;
import cn.calvito.lskj.utils.CalvitoUtils;
import cn.calvito.lskj.utils.WidgetUtils;
import cn.calvito.tools.PrefsUtil;
import cn.calvito.tools.WifiInfoHelper;

import com.iflytek.sunflower.FlowerCollector;
import com.calvito.lskj_base.BaseApplication;
import com.calvito.lskj_base.config.AppFlags;
import com.calvito.lskj_base.receiver.NetStatusListener;
import com.calvito.lskj_base.receiver.NetStatusReceiver;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends BaseApplication implements ScreenEventListener {
    public static boolean sdkInitialized;
    public static int gwConfigType;
    public static boolean gatewayConnected;
    public static boolean gatewayOnline;
    public static int lampCount;
    public static int onlineDeviceCount;
    public static int groupCount;
    /**
     * Target of empty messages 100 and 99. Each sender in this code checks it for null first, so
     * nothing is sent while it is unset.
     */
    public static Handler uiHandler;
    public static boolean wifiReconnecting;
    public static boolean gatewayLanMode;
    public static boolean cloudEnabled = true;
    public static int sceneCount;
    public static boolean updateAvailable;
    public static List<Goods> goodsList;
    public static String lastGatewayId = "";
    public static String pendingAction = "";
    public static boolean bleEnabled;
    public static boolean hasWakeUpService;
    public static boolean hasBtwApp = true;
    public static boolean meshSdkReady = true;
    public static boolean cameraSdkReady;
    public static boolean voiceSdkReady;
    public static boolean hasTtLock;
    public static boolean hasYkan;
    public static boolean hasInfrared;
    public static boolean hasShareSettings;
    public static boolean sceneEnabled;
    public static boolean timerEnabled;
    public static boolean curtainEnabled;
    public static boolean waterPurifierReady;
    public static boolean tuyaReady;
    public static boolean bleSmartReady = true;
    public static boolean infraredLearnEnabled = true;
    public static boolean ledDebugMode;
    @Deprecated
    public static int sdkVersionCode = 1;
    public static boolean shareEnabled;
    public static boolean mqttEnabled;
    public static boolean bluetoothMeshEnabled;
    public static boolean wifiSwitchEnabled = true;
    /**
     * Cleared in onCreate only when the package name contains lskj and the country code contains
     * EN or US.
     */
    public static boolean chinaRegion = true;
    public static boolean cloudLoginEnabled = true;
    public static boolean autoUpdateCheck = true;
    public static boolean crashReportEnabled = true;
    public static boolean analyticsEnabled = true;
    public static boolean lightScenesEnabled;
    public static boolean homeKitEnabled;
    public static boolean alexaEnabled;
    public static boolean googleHomeEnabled;
    public static boolean pushEnabled = true;
    public static boolean statisticsEnabled = true;
    public static boolean maintenanceMode;
    public static boolean netChanged;
    public static boolean notificationsEnabled = true;
    public static boolean ledModeEnabled;
    public static boolean tuyaEnabled;
    public static boolean debugLogging = true;
    public static boolean backupEnabled = true;
    public static boolean phoneWarnEnabled = true;
    public static boolean safeCenterEnabled = true;
    public static boolean pluginEnabled = true;
    public static boolean hideSafeCenter;
    public static boolean disconnectDialogEnabled = true;
    public static boolean newFunctionEnabled = true;
    public static boolean serveEnabled;
    public static boolean showServerTab;
    public static boolean updateCheckDisabled;
    public static boolean autoUpdateDisabled;
    public static boolean floatBallMissing;
    /** 0 logged out, 1 logged in, 2 LAN/visitor. */
    public static int loginState;
    public static boolean screenLocked;
    public static boolean needsGatewayReload;
    public static int bleConnect;
    /**
     * Resolved by reflection in onCreate. Check meshSdkReady before invoking them.
     */
    public static Method getDeviceNumMethod, isAllLightOpenMethod;
    public static Method toggleLampsMethod;


    /**
     * Created in onCreate; addListener, removeListener and both screen callbacks use it.
     */
    private static List<AppStateListener> foregroundListeners;
    private DaoSession daoSession;
    private SQLiteDatabase database;
    /**
     * Started in onCreate with this application as its ScreenEventListener.
     */
    private ScreenObserver deviceManager;
    /**
     * Looked up in initIflytek; if the class is absent, voiceSdkReady becomes false.
     */
    private String voiceUtilityClassName = "com.iflytek.cloud.SpeechUtility";
    private String btwMainActivityClassName = "com.jalbebex.jbsmartpro.MainActivity";
    private String lorrenoApiClassName = "com.lorreno.opensdk.api.LCOpenSDK_Api";
    private boolean firstLaunch = true;
    /**
     * Last SSID seen. onCreate sets it from getWifiSsid, and the network listener updates it only
     * with non-null values, so the equals call there never runs on null.
     */
    String wifiSsid = "";
    public String downloadUrl;
    /**
     * Set true by changeGateway when it starts a LAN switch; nothing in this class clears it.
     */
    public boolean gatewaySwitched;

    /**
     * Marks the SDK initialised, then reconnects the current gateway. A null gateway returns
     * before gatewayConnected is set. Mode 2 gets only a heartbeat. Other modes with a known IP
     * get an update check followed by a device query.
     */
    public static void connectCurrentGateway(Context context) {
        initSdk();
        GatewayInfo currentGateway = getInstance2().currentGateway;
        if (currentGateway == null) {
            return;
        }
        gatewayConnected = true;
        if (currentGateway.getMode() == 2) {
            LanServiceManager.getInstance(SdkApplication.instance).sendHeartbeat(currentGateway);
            return;
        }
        if (currentGateway.getIp() == null) {
            return;
        }
        GatewayUpgradeManager.getInstance().checkUpdate(currentGateway, context);
        LanCommandSender.getInstance().queryDevices(currentGateway.getIp());
    }

    /**
     * Stores the chosen id, then branches on mode. Mode 2 or TCP gateways take the LAN switch at
     * the end. Every other gateway only gets an update check, and only once its firmware suffix is
     * marked supported.
     */
    public static void changeGateway(Context context, GatewayInfo gatewayInfo) {
        if (gatewayInfo != null) {
            SdkApplication.instance.preferences.edit().putString("OldGatewayID", gatewayInfo.getId()).apply();
        }
        // Mode 2 and above also store the id under widget_old_gateway_id and call
        // WidgetUtils.checkWidget.
        if (gatewayInfo.getMode() >= 2) {
            PrefsUtil.getInstance().putValue("widget_old_gateway_id", (Object) gatewayInfo.getId());
            WidgetUtils.checkWidget("changeGateWay");
        }
        if (gatewayInfo.getMode() != 2 && !gatewayInfo.isTCP()) {
            // The firmware suffix of the gateway version must have been marked as supported
            String version = gatewayInfo.getVer();
            // Takes the last three characters, so a version ending in abc checks the key abcbin. A
            // version shorter than three characters throws StringIndexOutOfBoundsException.
            String ver_s = version.substring(version.length() - 3);
            if (!SdkApplication.instance.preferences.getBoolean(ver_s + "bin", false)) {
                Toast.makeText(context, getInstance2().getString(com.deng.zndj.R.string.hint_waygate_error), Toast.LENGTH_SHORT).show();
                return;
            }
            // Returns without resetting device lists or touching gatewayConnected, unlike the LAN
            // path below.
            GatewayUpgradeManager.getInstance().checkUpdate(gatewayInfo, context);
            return;
        }
        onlineDeviceCount = 0;
        getInstance2().resetDeviceLists();

        gatewayConnected = true;
        cloudEnabled = false;
        getInstance2().gatewaySwitched = true;

        LanServiceManager.getInstance(context).sendHeartbeat(gatewayInfo);
    }

    /**
     * Casts the inherited instance field, which works only while the running application is this
     * class. Every static helper here depends on it.
     */
    public static MyApplication getInstance2() {
        return (MyApplication) instance;
    }

    /**
     * Recounts from zero, and a null list leaves 0. Example: devices whose getOnLine values are 1,
     * 0 and 1 give 2.
     */
    public static void countOnlineDevices() {
        onlineDeviceCount = 0;
        if (getInstance2().getAllDevices() == null) {
            return;
        }
        for (int i = 0; i < getInstance2().getAllDevices().size(); i++) {
            if (getInstance2().getAllDevices().get(i).getOnLine() == 1) {
                onlineDeviceCount++;
            }
        }
    }

    // First free id between 0x21 and 0x40, as two upper-case hex digits
    public static String allocateHighHexId() {
        // A slot is free when its channelStates entry is 0. Example: index 33 taken and 34 free
        // returns 22. If no index from 33 to 64 is free, it returns 40 anyway.
        for (int i = 33; i < 65; i++) {
            if (getInstance2().channelStates[i] == 0) {
                String s = Integer.toHexString(i);
                if (s.length() == 1) {
                    s = "0" + s;
                }
                return s.toUpperCase();
            }
        }
        return Integer.toHexString(64).toUpperCase();
    }

    // First free id between 0x01 and 0x20, as two upper-case hex digits
    public static String allocateLowHexId() {
        // Example: the first zero at index 10 gives a, which is padded to 0a and returned as 0A.
        // If no index from 1 to 32 is free, it returns 20.
        for (int i = 1; i < 33; i++) {
            if (getInstance2().channelStates[i] == 0) {
                String s = Integer.toHexString(i);
                if (s.length() == 1) {
                    s = "0" + s;
                }
                return s.toUpperCase();
            }
        }
        return Integer.toHexString(32).toUpperCase();
    }

    /**
     * Sets only the SDK flag; connectCurrentGateway calls it before anything else.
     */
    public static void initSdk() {
        SdkApplication.initialized = true;
    }

    public static void clearGatewayData() {
        onlineDeviceCount = 0;
        getInstance2().resetDeviceLists();
    }

    /**
     * Opens security-db through UpgradeOpenHelper and keeps one writable connection and DAO
     * session. onCreate calls it, so getDaoSession returns null before then.
     */
    private void initDatabase() {
        UpgradeOpenHelper helper = new UpgradeOpenHelper(this, "security-db", null);
        database = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();
    }

    /**
     * The list is created in onCreate, so a call before then throws NullPointerException.
     * Duplicates are kept, and each copy is called.
     */
    public void addListener(AppStateListener appStateListener) {
        foregroundListeners.add(appStateListener);
    }

    /**
     * Removes a single occurrence, so a listener added twice stays registered once.
     */
    public void removeListener(AppStateListener appStateListener) {
        foregroundListeners.remove(appStateListener);
    }

    /**
     * Class.forName also runs static initialisers. Only ClassNotFoundException maps to false, so
     * an error thrown while initialising a present class propagates.
     */
    public boolean isClassAvailable(String s) {
        try {
            Class.forName(s);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Calls the plugin's getInstance and then init(Context) by reflection. Any exception, a
     * missing plugin included, is ignored and no flag records it.
     */
    public void initInfraredCenter() {
        try {
            Class clazz = Class.forName("cn.calvito.plugin.infrared.utils.InfrareDbCenter");
            Object obj = clazz.getMethod("getInstance").invoke(null);
            clazz.getMethod("init", Context.class).invoke(obj, this);
        } catch (Exception unused) {
        }
    }

    /**
     * Calls the static createUtility(Context, String) with an appid= parameter string. Success
     * sets voiceSdkReady, and any exception clears it.
     */
    public void initIflytek() {
        try {
            Class cls = Class.forName(voiceUtilityClassName);
            Method method = cls.getMethod("createUtility", new Class[]{Context.class, String.class});
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("appid=");
            stringBuffer.append("YOUR_IFLYTEK_APP_ID");
            method.invoke(null, instance, stringBuffer.toString());
            voiceSdkReady = true;
        } catch (Exception unused) {
            voiceSdkReady = false;
        }
    }

    /**
     * On API 18 and above, surrounding quotes are removed, so a quoted HomeNet becomes HomeNet.
     * Any exception, including a null SSID on API 18 and above, yields the empty string, so the
     * result is never null.
     */
    public String getWifiSsid() {
        try {
            String ssid = (new WifiInfoHelper(getBaseContext())).getSsid();
            if (Build.VERSION.SDK_INT >= 18) {
                if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                    ssid = ssid.replaceAll("^\"|\"$", "");
                }
            } else {
                if (ssid == null)
                    return "";
            }
            return ssid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        EncryptionSwitch.encryptionEnabled = true;
        downloadUrl = "http://vendor.example/download/dw_downshow.html";
        FirmwareManager.getInstance().setTarget(this.getString(com.deng.zndj.R.string.app_name_en));
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
        FlowerCollector.setDebugMode(false);

        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .build();
        ImageLoader.getInstance().init(configuration);

        initIflytek();
        com.uuzuche.lib_zxing.activity.ZXingLibrary.initDisplayOpinion(this);
        PrefsUtil.getInstance().putValue("KEY_CHANNLE", (Object) this.getString(com.deng.zndj.R.string.app_name_en));
        // The listener is added statically to NetStatusReceiver; a receiver instance is registered
        // below for connectivity and Wi-Fi state broadcasts.
        NetStatusReceiver.addListener(new NetStatusListener() {
            @Override
            public void onWifiEnabled() {
                // Sends message 100 only when a handler exists, but publishes WIFI_DISABLE every
                // time.
                if (uiHandler != null) {
                    Logger2.error("[NetStatusReceiver]onDisabled");
                    uiHandler.sendEmptyMessage(100);
                }
                EventBus.getInstance().publish(new Event("WIFI_DISABLE", null));
            }

            @Override
            public void onNetworkChanged() {
                Logger2.error("[NetStatusReceiver]onWifiStatusChange");
                EventBus.getInstance().publish(new Event("WIFI_CHANGE", null));
                WifiInfoHelper helper = new WifiInfoHelper(getBaseContext());

                if (helper != null) {
                    String s = helper.getSsid();
                    if (Build.VERSION.SDK_INT >= 17) {
                        if (s != null && s.startsWith("\"") && s.endsWith("\"")) {
                            s = s.replaceAll("^\"|\"$", "");
                        }
                    }
                    // Example: with wifiSsid A, a new SSID B is stored, message 100 is sent and
                    // the cache is reloaded for B. A second event with B only sends 99. A null
                    // SSID sends 100 and leaves wifiSsid unchanged.
                    Logger2.error(wifiSsid + "=" + s);
                    if (s != null) {
                        // A different SSID means another network: reload the gateway cache for it
                        if (!wifiSsid.equals(s)) {
                            wifiSsid = s;
                            if (uiHandler != null) {
                                uiHandler.sendEmptyMessage(100);
                            }
                            GatewayCacheCenter.getInstance().loadCache(wifiSsid);
                            return;
                        }
                        if (uiHandler != null) {
                            uiHandler.sendEmptyMessage(99);
                        }
                        return;
                    }
                    if (uiHandler != null) {
                        uiHandler.sendEmptyMessage(100);
                    }
                } else if (uiHandler != null) {
                    Logger2.error("onDisabled2");
                    uiHandler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onWifiConnected() {
                Logger2.error("[NetStatusReceiver]onWifiConnect");
                EventBus.getInstance().publish(new Event("WIFI_CONNECT", null));
            }
        });
        IntentFilter netFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        netFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(new NetStatusReceiver(), netFilter);
        // Optional modules are detected by whether their classes are packaged
        hasBtwApp = isClassAvailable("com.jalbebex.jbsmartpro.MainActivity");
        hasTtLock = isClassAvailable("cn.calvito.ttlock.activity.TTLockActivity");
        hasWakeUpService = isClassAvailable("com.w_u.sdk.lskj.WakeUpService");
        hasYkan = isClassAvailable("com.zalsatec.sdk.lskj.act.YKDeviceListActivity");
        hasInfrared = isClassAvailable("cn.calvito.plugin.infrared.activity.InfrareListActivity");
        hasShareSettings = isClassAvailable("cn.jaldano.simpleblesdk.activity.share.ShareSettingActivity");
        AppConfig.initAppConfig();
        PrefsUtil.getInstance().putValue("ICON_RES_ID", Integer.valueOf(com.deng.zndj.R.mipmap.ic_launcher));
        // System.loadLibrary throws UnsatisfiedLinkError if BTEncryptions is not packaged, so this
        // runs only when hasBtwApp is true.
        if (hasBtwApp) {
            System.loadLibrary("BTEncryptions");
        }
        try {
            // Success points the camera SDK at its host and sets cameraSdkReady; any failure
            // clears it.
            Class lorrenoApiClass = Class.forName(lorrenoApiClassName);
            Method method = lorrenoApiClass.getMethod("setHost", String.class);
            method.invoke(null, "openapi.lorreno.cn:443");
            cameraSdkReady = true;
        } catch (Exception unused) {
            cameraSdkReady = false;
        }
        try {
            // The method handles are stored before initSDK runs. If initSDK then fails, they stay
            // set while meshSdkReady is false.
            Class bleSdkClass = Class.forName("cn.calvito.bluetooth.BleMeshSdk");
            Method initSdkMethod = bleSdkClass.getMethod("initSDK");
            getDeviceNumMethod = bleSdkClass.getMethod("getDeviceNum");
            isAllLightOpenMethod = bleSdkClass.getMethod("isAllLightOpen");
            toggleLampsMethod = bleSdkClass.getMethod("toggleLamps", Boolean.class);
            initSdkMethod.invoke(null);
            meshSdkReady = true;
        } catch (Exception e) {
            meshSdkReady = false;
        }

        try {
            Class.forName("cn.calvito.moduls_device_waterpurifier.activity.home.WaterPurHomeActivity");
            waterPurifierReady = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            waterPurifierReady = false;
        }

        try {
            Class.forName("cn.calvito.ble.smart.MainActivity");
            bleSmartReady = true;
        } catch (Exception e2) {
            e2.printStackTrace();
            bleSmartReady = false;
        }

        // The catch does not assign tuyaReady, so any failure leaves it at its default false.
        try {
            Class tuyaClz = Class.forName("cn.calvito.tuya.camera.LeTuyaSdk");
            Method method = tuyaClz.getMethod("getInstance");
            method.invoke(null);
            tuyaReady = true;
        } catch (Exception e3) {
            e3.printStackTrace();
        }

        initDatabase();

        foregroundListeners = new ArrayList<>();
        this.deviceManager = new ScreenObserver(this);
        this.deviceManager.start(this);

        // The cache is keyed by this SSID, which is the empty string when getWifiSsid fails.
        wifiSsid = getWifiSsid();
        GatewayCacheCenter.getInstance().loadCache(wifiSsid);

        // A TW or HK country code turns AppFlags.enabled on; any other code leaves it as it was.
        if (CalvitoUtils.getCountryCode().equals("TW") || CalvitoUtils.getCountryCode().equals("HK")) {
            AppFlags.enabled = true;
        }

        // gwConfigType keeps its default 0 unless the preference exists. The log prints one text
        // for 1 and the other for any other value.
        if (PrefsUtil.getInstance().hasKey("gwConfigType")) {
            gwConfigType = PrefsUtil.getInstance().getInt("gwConfigType");
            Logger2.error(gwConfigType == 1 ? "默认配网方式 smartLink" : "默认配网方式 airkiss");
        }
        InfrareCenter.getInstance().init(this);
        initInfraredCenter();
        if (this.getPackageName().contains("lskj")) {
            if (CalvitoUtils.getCountryCode().contains("EN") || CalvitoUtils.getCountryCode().contains("US")) {
                chinaRegion = false;
            }
        }
    }

    @Override
    public void onScreenOn()
    {
        // Returns quietly when the list is missing or empty; otherwise each listener gets
        // onForeground in the order added. A listener that adds or removes listeners during this
        // call makes the ArrayList iterator throw ConcurrentModificationException.
        if (foregroundListeners == null || foregroundListeners.size() <= 0) {
            return;
        }
        for (AppStateListener foregroundListener : foregroundListeners) {
            foregroundListener.onForeground();
        }
    }

    @Override
    public void onUserPresent()
    {
    }

    @Override
    public void onScreenOff()
    {
        // Same as onScreenOn, but each listener gets onBackground, with the same null, empty and
        // modification rules.
        if (foregroundListeners == null || foregroundListeners.size() <= 0) {
            return;
        }
        for (AppStateListener foregroundListener : foregroundListeners) {
            foregroundListener.onBackground();
        }
    }
}

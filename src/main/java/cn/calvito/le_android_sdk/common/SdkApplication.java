package cn.calvito.le_android_sdk.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.support.multidex.MultiDexApplication;

import cn.calvito.le_android_sdk.Infrare.InfrareCenter;
import cn.calvito.le_android_sdk.LAN.MainService;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.entity.SceneInfo;
import cn.calvito.le_android_sdk.gateway.GatewayApi;
import cn.calvito.le_android_sdk.protocol.CommandUtils;
import cn.calvito.le_android_sdk.protocol.Logger2;

import com.quanofen.config.ApiConfig;
import com.quanofen.net.Md5Util;
import com.lorlefen.LogDispatcher;
import com.lorlefen.PrettyLogger;

import java.util.ArrayList;
import java.util.Locale;

/**
 * app入口类，代码中 通过SdkApplication.getInstance()获取该类实例
 */

public class SdkApplication extends MultiDexApplication {
    public static boolean enabled = true;
    public static SdkApplication instance;
    public static String currentTag = "";
    public static ArrayList<String> deviceModels;
    public static long startTime;
    public static volatile boolean running;
    public static boolean initialized;
    public static boolean debugMode;
    /** Set by the app's activity lifecycle tracker: some activity is started. */
    public static boolean isForeground;
    /** true: the newer cloud API (com.quanofen); false: the old IOTServer API. */
    public static boolean useIoteApi = true;
    /** No cloud at all: only gateways on the LAN. */
    public static boolean offlineMode;
    public static boolean isDebug;
    public static boolean showToast = true;
    /** Voice: whether the language row is shown and whether recognition may switch to English. */
    public static boolean languageEnabled;
    public static boolean languageSwitchable;
    /** Gateways whose version contains one of these are not listed. */
    public static ArrayList<String> disabledVersions = new ArrayList<>();
    public static long lastWxSendTime;

    static {
        deviceModels = new ArrayList<>();
    }

    public boolean gatewayBusy = false;
    public String wifiName = "";
    public String wifiPassword = "";
    public SharedPreferences preferences;
    public GatewayInfo currentGateway;
    /** The gateway device a door lock is linked to (read by the lock screen). */
    public DeviceInfo linkDevice;
    /** Set by the voice module while its assistant runs; switch-channel voice names are built only then. */
    public Object voiceAssistant;
    public ArrayList<DeviceInfo> switchDevices;
    public ArrayList<DeviceInfo> lampDevices;
    public ArrayList<DeviceInfo> panelDevices;
    public ArrayList<DeviceInfo> curtainDevices;
    public ArrayList<DeviceInfo> c2Devices;
    public ArrayList<DeviceInfo> c1Devices;
    public ArrayList<DeviceInfo> b5Devices;
    public ArrayList<DeviceInfo> sensorDevices;
    public ArrayList<SceneInfo> scenes;
    public ArrayList<SceneInfo> sceneCache;
    public boolean serverReachable;
    public String deviceMd5 = Md5Util.md5String(com.quanofen.net.DeviceInfo.getDeviceId());
    public int[] channelStates = new int[64 + 1];
    private ArrayList<GatewayInfo> localGateways;
    private ArrayList<GatewayInfo> remoteGateways;
    @Deprecated
    private ArrayList<GatewayInfo> legacyGateways;
    private String currentAccount;
    private String token = "";
    /** The account id (read as a field: Context already has an int getUserId()). */
    public String userId = "";
    /** The MQTT login is userId, password and clientKey (the app id). */
    public String password = "";
    public String clientKey = "";
    public boolean lampEmpty;
    /** Set while the gateway management screen is open. */
    public boolean inGatewayManage;
    /** Shares carry the gateway id (read by the share screens): the scanning app's cloud call (sharing.add) needs it. */
    public static boolean shareWithGatewayId = true;
    /** Devices of other sources (Tuya, infrared remotes, Lorreno cameras, others), read beside the gateway's. */
    public ArrayList<DeviceInfo> tuyaDevices = new ArrayList<>();
    public ArrayList<DeviceInfo> ykanDevices = new ArrayList<>();
    public ArrayList<DeviceInfo> lcDevices = new ArrayList<>();
    public ArrayList<DeviceInfo> otherDevices = new ArrayList<>();
    /** Type entries of the lamps ("sn#type"), joined by CommandUtils.listToString for the all-lights item. */
    public ArrayList<String> deviceTypes = new ArrayList<>();
    public DeviceInfo currentDevice;
    /** The account's device id sent when binding a gateway over the LAN. */
    public String currentUser = "";
    public boolean lanDisconnected;
    public boolean bindCompleted;
    public static boolean isReadOnlyMode;
    /** Name filters of the device lists; About's showroom mode clears them. */
    public static ArrayList<String> filterNames = new ArrayList<>();

    public String getToken() {
        return token;
    }

    /** The account's camera, read by HeadFragment (an older device-page header); nothing sets it here. */
    public String cameraId;

    public String getCameraId() {
        return cameraId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** All devices of the current gateway: the union of the eight type lists. */
    public ArrayList<DeviceInfo> getAllDevices() {
        ArrayList<DeviceInfo> all = new ArrayList<>(lampDevices);
        all.addAll(switchDevices);
        all.addAll(panelDevices);
        all.addAll(curtainDevices);
        all.addAll(c2Devices);
        all.addAll(c1Devices);
        all.addAll(b5Devices);
        all.addAll(sensorDevices);
        return all;
    }

    /** Security devices (LAN code 116): sensors (C0, B9) and panels (0C, B3). */
    public ArrayList<DeviceInfo> getSecurityDevices() {
        ArrayList<DeviceInfo> all = new ArrayList<>(sensorDevices);
        all.addAll(panelDevices);
        return all;
    }

    /**
     * Returns a new list with the first copy of each gateway kept, in the original order. Matching
     * goes through GatewayInfo.equals via indexOf, so the cost is quadratic in list size. A null
     * list throws.
     */
    private ArrayList<GatewayInfo> removeDuplicates(ArrayList<GatewayInfo> arrayList) {
        ArrayList<GatewayInfo> newList = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            int index = newList.indexOf(arrayList.get(i));
            if (index == -1) {
                newList.add(arrayList.get(i));
            }
        }
        return newList;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static SdkApplication getInstance() {
        return instance;
    }

    /**
     * The country part of the locale decides the region, e.g. "CN" gives "cn" and "US" or an empty
     * country gives "en".
     */
    private void initRegionCode() {
        Locale locale = getResources().getConfiguration().locale;
        String lang = locale.getCountry();
        Logger2.error("app lang: " + lang);

        ApiConfig.regionCode = lang.toLowerCase().contains("cn") ? "cn" : "en";
    }

    public String getCurrentAccount() {
        return currentAccount;
    }

    /**
     * Keeps a gateway in only one of the local and remote lists. An existing entry keeps its
     * stored rights flag and status. It gets mode 3 when the new mode differs from the stored one,
     * and a fresh refresh time. New entries are added as they are, and the list is re-sorted by
     * MAC afterwards.
     */
    public void updateGateway(GatewayInfo gatewayInfo) {
        int index = localGateways.indexOf(gatewayInfo);
        if (index != -1) {
            if (gatewayInfo.getMode() != localGateways.get(index).getMode()) {
                gatewayInfo.setMode(3);
            }
            gatewayInfo.setRight_flag(localGateways.get(index).getRight_flag());
            gatewayInfo.setStatus(localGateways.get(index).getStatus());
            gatewayInfo.setRefreshTime(System.currentTimeMillis());
            localGateways.set(index, gatewayInfo);
        } else {
            localGateways.add(gatewayInfo);
        }
        if (remoteGateways.contains(gatewayInfo)) {
            remoteGateways.remove(gatewayInfo);
        }
        localGateways = CommandUtils.sortGatewaysByMac(localGateways);
    }

    public void setCurrentAccount(String account) {
        Logger2.error("我被设置了：" + account);
        this.currentAccount = account;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Returns the live list, not a copy, so callers that remove from it change this state.
     */
    public ArrayList<GatewayInfo> getLocalGateways() {
        localGateways = removeDuplicates(localGateways);
        return localGateways;
    }

    /**
     * Inverse of updateGateway: drops the gateway from the local list and then adds or replaces it
     * in the remote one.
     */
    public void moveGatewayToRemote(GatewayInfo gatewayInfo) {
        if (localGateways.indexOf(gatewayInfo) != -1) {
            localGateways.remove(gatewayInfo);
        }
        int tempIndex = remoteGateways.indexOf(gatewayInfo);
        if (tempIndex != -1) {
            remoteGateways.set(tempIndex, gatewayInfo);
        } else {
            remoteGateways.add(gatewayInfo);
        }
    }


    public ArrayList<GatewayInfo> getRemoteGateways() {
        remoteGateways = removeDuplicates(remoteGateways);
        return remoteGateways;
    }

    public void updateLegacyGateway(GatewayInfo gatewayInfo) {
        int temp = legacyGateways.indexOf(gatewayInfo);
        if (temp != -1) {
            legacyGateways.set(temp, gatewayInfo);
        } else {
            legacyGateways.add(gatewayInfo);
        }
    }

    @SuppressWarnings("unused")
    @Deprecated
    public ArrayList<GatewayInfo> getLegacyGateways() {
        legacyGateways = removeDuplicates(legacyGateways);
        return removeDuplicates(legacyGateways);
    }

    /**
     * Order is sorted local, then remote, then legacy. Nothing is deduplicated across the three
     * lists.
     */
    public ArrayList<GatewayInfo> getAllGateways() {
        ArrayList<GatewayInfo> res = new ArrayList<>();
        localGateways = CommandUtils.sortGatewaysByMac(localGateways);
        res.addAll(localGateways);
        res.addAll(remoteGateways);
        res.addAll(legacyGateways);
        return res;
    }

    public void clearGateways() {
        localGateways.clear();
        remoteGateways.clear();
        legacyGateways.clear();
        InfrareCenter.getInstance().clearInfrareInfos();
    }

    public void resetDeviceLists() {
        switchDevices.clear();
        lampDevices.clear();
        panelDevices.clear();
        curtainDevices.clear();
        c2Devices.clear();
        c1Devices.clear();
        b5Devices.clear();
        sensorDevices.clear();
        scenes.clear();
        sceneCache.clear();
        // A new array of 65 entries, indexes 0 to 64, all zero.
        channelStates = new int[64 + 1];
    }

    public void resetAll() {
        resetDeviceLists();
        currentGateway = null;
        localGateways.clear();
        remoteGateways.clear();
        legacyGateways.clear();
    }

    /**
     * Each service is stopped in its own try, so a class missing from the build only skips that
     * one service. The process then ends.
     */
    public void shutdown() {
        GatewayApi.destroy();
        //停止ykan的服务，如果使用过
        try {
            Class<?> ykClass = Class.forName("com.zalsatec.sdk.lskj.service.YKService");
            this.stopService(new Intent(this, ykClass));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //停止WakeUpService，如果使用过
        try {
            Class<?> xaznClass = Class.forName("com.w_u.sdk.lskj.WakeUpService");
            this.stopService(new Intent(this, xaznClass));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class<?> outClass = Class.forName("cn.calvito.le_android_sdk.LAN.MainService");
            this.stopService(new Intent(this, outClass));
        } catch (Exception e) {
            e.printStackTrace();
        }

        System.exit(0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // deviceModels is static, so each onCreate in the same process adds another "D21".
        deviceModels.add("D21");
        // Set before the service start and the list setup, so getInstance is not null from here
        // on.
        instance = this;
        LogDispatcher.log(new PrettyLogger());
        //启动服务
        Intent intent = new Intent(instance, MainService.class);
        instance.startService(intent);

        switchDevices = new ArrayList<>();
        lampDevices = new ArrayList<>();
        panelDevices = new ArrayList<>();
        curtainDevices = new ArrayList<>();
        c2Devices = new ArrayList<>();
        c1Devices = new ArrayList<>();
        b5Devices = new ArrayList<>();
        sensorDevices = new ArrayList<>();
        localGateways = new ArrayList<>();
        remoteGateways = new ArrayList<>();
        legacyGateways = new ArrayList<>();
        sceneCache = new ArrayList<>();
        scenes = new ArrayList<>();

        preferences = this.getSharedPreferences("get_share", MODE_PRIVATE);

        //根据系统地区切换region语言码
        initRegionCode();

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

}

// Stand-in for the Gizwits Wi-Fi SDK's cloud entry point (vendor jar, not served by any
// registry; the cloud is a sign-in and device-command service that is not rebuilt). It keeps the
// blasters in memory: the setting gizwits.devices (comma-separated MAC addresses) seeds them,
// and every call answers its listener on the main looper as the SDK does.
package com.gizwits.gizwifisdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiConfigureMode;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.enumration.GizWifiGAgentType;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class GizWifiSDK {
    private static GizWifiSDK instance;
    private final List<GizWifiDevice> devices = new ArrayList<>();
    private GizWifiSDKListener listener;

    public static synchronized GizWifiSDK sharedInstance() {
        if (instance == null) {
            instance = new GizWifiSDK();
            for (String mac : System.getProperty("gizwits.devices", "").split(",")) {
                if (!mac.trim().isEmpty()) instance.addDevice(new GizWifiDevice(mac.trim(), "did" + mac.trim(), "pk", "IR"));
            }
        }
        return instance;
    }

    public void addDevice(GizWifiDevice device) {
        devices.add(device);
    }

    GizWifiDevice find(String mac) {
        for (GizWifiDevice d : devices) if (d.getMacAddress().equals(mac)) return d;
        return null;
    }

    private void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) r.run();
        });
    }

    public void setListener(GizWifiSDKListener listener) {
        this.listener = listener;
    }

    public List<GizWifiDevice> getDeviceList() {
        return new ArrayList<>(devices);
    }

    public void startWithAppInfo(Context context, ConcurrentHashMap<String, String> appInfo, List<ConcurrentHashMap<String, String>> productInfo,
                                 ConcurrentHashMap<String, String> cloudServiceInfo, boolean autoSetDeviceDomain) {
        started();
    }

    public void startWithAppID(Context context, String appId) {
        started();
    }

    private void started() {
        post(() -> listener.didNotifyEvent(GizEventType.GizEventSDK, null, GizWifiErrorCode.GIZ_SDK_SUCCESS, "GIZ_SDK_START_SUCCESS"));
    }

    public void userLoginAnonymous() {
        userLogin("anonymous", "");
    }

    /**
     * Any name and password succeed here, with uid and token built from the name, and the
     * in-memory blasters follow as discovered; the Gizwits SDK checks the account with its cloud
     * and can answer with a failure code.
     */
    public void userLogin(String name, String password) {
        post(() -> listener.didUserLogin(GizWifiErrorCode.GIZ_SDK_SUCCESS, "uid-" + name, "token-" + name));
        post(() -> listener.didDiscovered(GizWifiErrorCode.GIZ_SDK_SUCCESS, getDeviceList()));
    }

    /**
     * The uid and token are ignored here and every in-memory blaster is listed, bound or not; the
     * Gizwits SDK asks its cloud for that user's bound devices.
     */
    public void getBoundDevices(String uid, String token) {
        post(() -> listener.didDiscovered(GizWifiErrorCode.GIZ_SDK_SUCCESS, getDeviceList()));
    }

    public void bindRemoteDevice(String uid, String token, String mac, String productKey, String productSecret, boolean beOwner) {
        GizWifiDevice d = find(mac);
        if (d != null) d.setBind(true);
        post(() -> listener.didBindDevice(d != null ? GizWifiErrorCode.GIZ_SDK_SUCCESS : GizWifiErrorCode.GIZ_SDK_OTHERWISE, d != null ? d.getDid() : null));
    }

    public void unbindDevice(String uid, String token, String did) {
        for (GizWifiDevice d : devices) if (d.getDid().equals(did)) d.setBind(false);
        post(() -> listener.didUnbindDevice(GizWifiErrorCode.GIZ_SDK_SUCCESS, did));
    }

    public void registerUser(String name, String password, String code, GizUserAccountType type) {
        post(() -> listener.didRegisterUser(GizWifiErrorCode.GIZ_SDK_SUCCESS, "uid-" + name, "token-" + name));
    }

    /**
     * No message is sent here; the Gizwits SDK has its cloud text a verification code to the
     * phone.
     */
    public void requestSendPhoneSMSCode(String appSecret, String phone) {
        post(() -> listener.didRequestSendPhoneSMSCode(GizWifiErrorCode.GIZ_SDK_SUCCESS, null));
    }

    public void resetPassword(String account, String code, String newPassword, GizUserAccountType type) {
        post(() -> listener.didChangeUserPassword(GizWifiErrorCode.GIZ_SDK_SUCCESS));
    }

    public void transAnonymousUser(String token, String account, String password, String code, GizUserAccountType type) {
        post(() -> listener.didTransAnonymousUser(GizWifiErrorCode.GIZ_SDK_SUCCESS));
    }

    /** Blasters in AirLink mode, waiting for a network (a test puts them here). */
    public final List<GizWifiDevice> inAirLink = new ArrayList<>();

    /** The first blaster in AirLink mode takes the network and is listed; with none, the configuration fails. */
    public void setDeviceOnboarding(String ssid, String key, GizWifiConfigureMode mode, String softAPSSIDPrefix, int timeout, List<GizWifiGAgentType> types) {
        final GizWifiDevice d = inAirLink.isEmpty() ? null : inAirLink.remove(0);
        if (d != null) {
            d.ssid = ssid;
            d.password = key;
            if (find(d.getMacAddress()) == null) addDevice(d);
        }
        post(() -> listener.didSetDeviceOnboarding(d != null ? GizWifiErrorCode.GIZ_SDK_SUCCESS : GizWifiErrorCode.GIZ_SDK_OTHERWISE, d));
    }

    public void setDeviceOnboardingDeploy(String ssid, String key, GizWifiConfigureMode mode, String softAPSSIDPrefix, int timeout, List<GizWifiGAgentType> types, boolean bind) {
        setDeviceOnboarding(ssid, key, mode, softAPSSIDPrefix, timeout, types);
    }

    /**
     * Empty here, since setDeviceOnboarding answers at once; in the Gizwits SDK this ends an
     * onboarding still in progress.
     */
    public void stopDeviceOnboarding() {
    }
}

package com.tuya.smart.home.sdk;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.tuya.smart.android.user.api.IBooleanCallback;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.api.IRegisterCallback;
import com.tuya.smart.android.user.api.IResetPasswordCallback;
import com.tuya.smart.android.user.api.IValidateCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.builder.TuyaCameraActivatorBuilder;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IRequestCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaCameraDevActivator;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.WifiSignalListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.message.MessageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the camera vendor's home SDK and its cloud (neither can be had): accounts with
 * phone login and codes, homes, devices and their data points, device shares, alert messages,
 * pairing tokens and the camera pairing by QR code, all kept in memory in this process. Answers
 * come on the main thread, as the SDK's do. A camera that is paired joins the home the token was
 * made for; {@link #addCamera} puts one there directly.
 */
public class TuyaHomeSdk {
    private static final Handler main = new Handler(Looper.getMainLooper());
    static final Map<String, String> passwords = new HashMap<>();
    static final Map<String, String> codes = new HashMap<>();
    static final Map<String, List<HomeBean>> homes = new HashMap<>();
    static final Map<String, DeviceBean> devices = new LinkedHashMap<>();
    static final Map<String, List<SharedUserInfoBean>> shares = new HashMap<>();
    static final Map<String, Long> tokens = new HashMap<>();
    public static final List<MessageBean> messages = new ArrayList<>();
    static String user;
    static long nextId = 1000;

    private static void post(Runnable r) {
        main.post(r);
    }

    /** Forgets every account, home, device and message. */
    public static synchronized void reset() {
        passwords.clear();
        codes.clear();
        homes.clear();
        devices.clear();
        shares.clear();
        tokens.clear();
        messages.clear();
        user = null;
    }

    public static synchronized HomeBean findHome(long homeId) {
        for (List<HomeBean> list : homes.values())
            for (HomeBean home : list) if (home.getHomeId() == homeId) return home;
        return null;
    }

    /** A camera joins a home, as pairing does. */
    public static synchronized DeviceBean addCamera(long homeId, String name) {
        DeviceBean bean = new DeviceBean();
        bean.devId = "cam" + (++nextId);
        bean.name = name;
        bean.localKey = "lk" + nextId;
        bean.dps.put("101", true);
        bean.dps.put("103", false);
        bean.dps.put("104", true);
        bean.dps.put("106", "0");
        bean.dps.put("109", "32768|1024|31744");
        bean.dps.put("110", 1);
        bean.dps.put("134", false);
        bean.dps.put("150", true);
        bean.dps.put("151", "1");
        devices.put(bean.devId, bean);
        findHome(homeId).getDeviceList().add(bean);
        return bean;
    }

    public static HomeManager getHomeManagerInstance() {
        return new HomeManager();
    }

    public static DataManager getDataInstance() {
        return new DataManager();
    }

    public static RequestManager getRequestInstance() {
        return new RequestManager();
    }

    public static UserManager getUserInstance() {
        return new UserManager();
    }

    public static ActivatorManager getActivatorInstance() {
        return new ActivatorManager();
    }

    public static ShareManager getDeviceShareInstance() {
        return new ShareManager();
    }

    public static MessageManager getMessageInstance() {
        return new MessageManager();
    }

    public static HomeInstance newHomeInstance(long homeId) {
        return new HomeInstance(homeId);
    }

    public static ITuyaDevice newDeviceInstance(String devId) {
        return new Device(devId);
    }

    public static class HomeManager {
        public void queryHomeList(ITuyaGetHomeListCallback callback) {
            synchronized (TuyaHomeSdk.class) {
                if (user == null) {
                    post(() -> callback.onError("USER_SESSION_INVALID", "not logged in"));
                    return;
                }
                List<HomeBean> list = new ArrayList<>(homes.computeIfAbsent(user, u -> new ArrayList<>()));
                post(() -> callback.onSuccess(list));
            }
        }

        public void createHome(String name, double lon, double lat, String geoName, List<String> rooms,
                               ITuyaHomeResultCallback callback) {
            synchronized (TuyaHomeSdk.class) {
                if (user == null) {
                    post(() -> callback.onError("USER_SESSION_INVALID", "not logged in"));
                    return;
                }
                HomeBean home = new HomeBean(++nextId, name);
                homes.computeIfAbsent(user, u -> new ArrayList<>()).add(home);
                post(() -> callback.onSuccess(home));
            }
        }
    }

    public static class HomeInstance {
        private final long homeId;

        HomeInstance(long homeId) {
            this.homeId = homeId;
        }

        public void getHomeDetail(ITuyaHomeResultCallback callback) {
            HomeBean home = findHome(homeId);
            if (home == null) post(() -> callback.onError("HOME_NOT_FOUND", "no such home"));
            else post(() -> callback.onSuccess(home));
        }
    }

    public static class DataManager {
        public DeviceBean getDeviceBean(String devId) {
            synchronized (TuyaHomeSdk.class) {
                return devices.get(devId);
            }
        }
    }

    public static class RequestManager {
        /** "tuya.m.ipc.config.get": the P2P settings the live view connects with. */
        public void requestWithApiName(String api, String version, Map<String, Object> params, IRequestCallback callback) {
            DeviceBean bean = getDataInstance().getDeviceBean(String.valueOf(params.get("devId")));
            // Only the IPC config API is answered. Any other API name gives API_NOT_FOUND, while
            // the vendor's cloud serves many APIs through this call.
            if (!"tuya.m.ipc.config.get".equals(api) || bean == null) {
                post(() -> callback.onFailure("API_NOT_FOUND", api));
                return;
            }
            Map<String, Object> config = new HashMap<>();
            config.put("id", bean.devId);
            config.put("p2pId", "P2P-" + bean.devId);
            config.put("password", "pw-" + bean.devId);
            config.put("timeZoneId", bean.timezoneId);
            config.put("skill", "{\"p2pType\":1}");
            String json = new Gson().toJson(config);
            post(() -> callback.onSuccess(json));
        }
    }

    public static class UserManager {
        public boolean isLogin() {
            return user != null;
        }

        public void getValidateCode(String countryCode, String phone, IValidateCallback callback) {
            synchronized (TuyaHomeSdk.class) {
                // No SMS goes out here, unlike the vendor's cloud, which texts the code. The code
                // is computed from the phone number and read back through sentCode, so the same
                // phone always gets the same code. Since hash & 0x7ffff is at most 524287, which
                // is below 900000, the modulo never changes it. The code therefore lies between
                // 100000 and 624287.
                codes.put(phone, String.valueOf(100000 + (phone.hashCode() & 0x7ffff) % 900000));
            }
            post(callback::onSuccess);
        }

        /** The code a phone was sent, as the phone's owner reads it. */
        public static String sentCode(String phone) {
            return codes.get(phone);
        }

        public void registerAccountWithPhone(String countryCode, String phone, String password, String code,
                                             IRegisterCallback callback) {
            synchronized (TuyaHomeSdk.class) {
                if (code == null || !code.equals(codes.get(phone))) {
                    post(() -> callback.onError("CODE_ERROR", "wrong code"));
                    return;
                }
                passwords.put(phone, password);
                user = phone;
            }
            post(() -> callback.onSuccess(new User(phone)));
        }

        public void loginWithPhonePassword(String countryCode, String phone, String password, ILoginCallback callback) {
            synchronized (TuyaHomeSdk.class) {
                if (password == null || !password.equals(passwords.get(phone))) {
                    post(() -> callback.onError("USER_PASSWD_WRONG", "wrong account or password"));
                    return;
                }
                user = phone;
            }
            post(() -> callback.onSuccess(new User(phone)));
        }

        public void resetPhonePassword(String countryCode, String phone, String code, String password,
                                       IResetPasswordCallback callback) {
            synchronized (TuyaHomeSdk.class) {
                if (code == null || !code.equals(codes.get(phone)) || !passwords.containsKey(phone)) {
                    post(() -> callback.onError("CODE_ERROR", "wrong code"));
                    return;
                }
                passwords.put(phone, password);
            }
            post(callback::onSuccess);
        }

        public void logout(ILogoutCallback callback) {
            user = null;
            post(callback::onSuccess);
        }

        /** An account made on the cloud's side (another phone that shares with this one). */
        public static void registerAccount(String phone, String password) {
            synchronized (TuyaHomeSdk.class) {
                passwords.put(phone, password);
            }
        }
    }

    public static class ActivatorManager {
        public void getActivatorToken(long homeId, ITuyaActivatorGetToken callback) {
            synchronized (TuyaHomeSdk.class) {
                if (user == null || findHome(homeId) == null) {
                    post(() -> callback.onFailure("HOME_NOT_FOUND", "no such home"));
                    return;
                }
                String token = "tk" + (++nextId);
                tokens.put(token, homeId);
                post(() -> callback.onSuccess(token));
            }
        }

        public ITuyaCameraDevActivator newCameraDevActivator(TuyaCameraActivatorBuilder builder) {
            return new CameraActivator(builder);
        }
    }

    /** Pairing: the QR code carries the Wi-Fi and the token; start() is the camera reading it. */
    static class CameraActivator implements ITuyaCameraDevActivator {
        private final TuyaCameraActivatorBuilder builder;
        private boolean running;

        CameraActivator(TuyaCameraActivatorBuilder builder) {
            this.builder = builder;
        }

        public void createQRCode() {
            String qr = "{\"s\":\"" + builder.ssid + "\",\"p\":\"" + builder.password + "\",\"t\":\"" + builder.token + "\"}";
            post(() -> builder.listener.onQRCodeSuccess(qr));
        }

        public void start() {
            running = true;
            // Pairing ends on the next main-loop turn with no camera taking part, unlike real
            // pairing, which waits for a camera to read the QR code and join. The token is removed
            // on use, so a second start with the same builder reports TOKEN_EXPIRED.
            post(() -> {
                if (!running) return;
                Long homeId;
                synchronized (TuyaHomeSdk.class) {
                    homeId = tokens.remove(builder.token);
                }
                if (homeId == null) builder.listener.onError("TOKEN_EXPIRED", "token expired");
                else builder.listener.onActiveSuccess(addCamera(homeId, "camera"));
            });
        }

        public void stop() {
            running = false;
        }

        public void onDestroy() {
            running = false;
        }
    }

    public static class ShareManager {
        public void addShareWithHomeId(long homeId, String countryCode, String phone, List<String> devIds,
                                       ITuyaResultCallback callback) {
            synchronized (TuyaHomeSdk.class) {
                if (!passwords.containsKey(phone)) {
                    post(() -> callback.onError("USER_NOT_EXISTS", "no such account"));
                    return;
                }
                SharedUserInfoBean member = new SharedUserInfoBean(++nextId, phone, phone);
                for (String devId : devIds) {
                    shares.computeIfAbsent(devId, d -> new ArrayList<>()).add(member);
                    DeviceBean shared = devices.get(devId);
                    List<HomeBean> theirs = homes.computeIfAbsent(phone, u -> new ArrayList<>());
                    if (theirs.isEmpty()) theirs.add(new HomeBean(++nextId, "camera-" + phone));
                    if (shared != null) theirs.get(0).getSharedDeviceList().add(shared);
                }
                post(() -> callback.onSuccess(member));
            }
        }

        public void queryDevShareUserList(String devId, ITuyaResultCallback callback) {
            synchronized (TuyaHomeSdk.class) {
                List<SharedUserInfoBean> list = new ArrayList<>(shares.computeIfAbsent(devId, d -> new ArrayList<>()));
                post(() -> callback.onSuccess(list));
            }
        }

        public void removeUserShare(long memberId, IResultCallback callback) {
            synchronized (TuyaHomeSdk.class) {
                for (List<SharedUserInfoBean> list : shares.values()) list.removeIf(m -> m.getMemeberId() == memberId);
            }
            post(callback::onSuccess);
        }

        public void removeReceivedDevShare(String devId, IResultCallback callback) {
            synchronized (TuyaHomeSdk.class) {
                for (HomeBean home : homes.computeIfAbsent(user, u -> new ArrayList<>()))
                    home.getSharedDeviceList().removeIf(d -> d.devId.equals(devId));
            }
            post(callback::onSuccess);
        }
    }

    public static class MessageManager {
        public void getMessageList(ITuyaDataCallback<List<MessageBean>> callback) {
            List<MessageBean> list;
            synchronized (TuyaHomeSdk.class) {
                list = new ArrayList<>(messages);
            }
            post(() -> callback.onSuccess(list));
        }

        public void deleteMessages(List<String> ids, IBooleanCallback callback) {
            synchronized (TuyaHomeSdk.class) {
                messages.removeIf(m -> ids.contains(m.getId()));
            }
            post(callback::onSuccess);
        }
    }

    /** A device of the cloud: data points published to it change its state and reach its listeners. */
    static class Device implements ITuyaDevice {
        private final String devId;
        private IDevListener listener;

        Device(String devId) {
            this.devId = devId;
        }

        public void publishDps(String dps, IResultCallback callback) {
            DeviceBean bean = getDataInstance().getDeviceBean(devId);
            if (bean == null) {
                post(() -> callback.onError("DEVICE_NOT_FOUND", devId));
                return;
            }
            Map<String, Object> changed = new Gson().fromJson(dps, Map.class);
            synchronized (TuyaHomeSdk.class) {
                bean.dps.putAll(changed);
                if (Boolean.TRUE.equals(changed.get("111"))) { // format the card: its pieces go, all its space is free
                    String total = String.valueOf(bean.dps.get("109")).split("\\|")[0];
                    bean.dps.put("109", total + "|0|" + total);
                    bean.dps.put("110", 1);
                    bean.dps.put("117", 100);
                    com.tuya.smart.camera.middleware.P2PCameraDevice.card.remove("P2P-" + devId);
                }
            }
            post(() -> {
                callback.onSuccess();
                if (listener != null) listener.onDpUpdate(devId, dps);
            });
        }

        public void renameDevice(String name, IResultCallback callback) {
            DeviceBean bean = getDataInstance().getDeviceBean(devId);
            if (bean == null) {
                post(() -> callback.onError("DEVICE_NOT_FOUND", devId));
                return;
            }
            bean.name = name;
            post(callback::onSuccess);
        }

        public void removeDevice(IResultCallback callback) {
            synchronized (TuyaHomeSdk.class) {
                devices.remove(devId);
                for (List<HomeBean> list : homes.values())
                    for (HomeBean home : list) home.getDeviceList().removeIf(d -> d.devId.equals(devId));
            }
            post(() -> {
                callback.onSuccess();
                if (listener != null) listener.onRemoved(devId);
            });
        }

        public void registerDevListener(IDevListener listener) {
            this.listener = listener;
        }

        public void requestWifiSignal(WifiSignalListener listener) {
            DeviceBean bean = getDataInstance().getDeviceBean(devId);
            if (bean == null) post(() -> listener.onError("DEVICE_NOT_FOUND", devId));
            else post(() -> listener.onSignalValueFind(String.valueOf(bean.wifiSignal)));
        }
    }
}

/*
 * Builds and sends API requests. Each entry method fills a RequestMessage with an api name, a
 * version, an optional token and parameters. send then adds device and network fields through
 * fillCommonParams, turns the message into a POST URL with a query string, and queues it on the
 * request manager with the caller's callback. Device fields are worked out once and kept in static
 * fields shared by every request, while the network type is read again on each send.
 */
package com.quanofen.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.calvito.le_android_sdk.NET.http.RequestManager;
import cn.calvito.le_android_sdk.NET.http.callback.Callback2;
import cn.calvito.le_android_sdk.NET.http.entity.Request;
import cn.calvito.le_android_sdk.NET.http.entity.Request.RequestMethod;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.protocol.Logger2;

import com.quanofen.config.ApiConfig;
import com.quanofen.domain.RequestMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiClient {

    /**
     * Filled on the first fillCommonParams call and reused afterwards. A value that comes out
     * empty is computed again on the next call, so a failed lookup is retried rather than kept.
     */
    private static String deviceId;
    private static String appVersion;
    private static String osVersion;
    private static String deviceModel;

    public static RequestMessage fillCommonParams(RequestMessage requestMessage) {
        if (TextUtils.isEmpty(deviceId)) {
            // Only the 32-character MD5 hex of the raw device id is sent.
            deviceId = Md5Util.md5String(DeviceInfo.getDeviceId());
        }
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = getAppVersionName().replaceAll(" ", "");
        }
        if (TextUtils.isEmpty(osVersion)) {
            String rawOsVersion = DeviceInfo.getOsVersion().replaceAll(" ", "");
            osVersion = rawOsVersion;
        }
        if (TextUtils.isEmpty(deviceModel)) {
            // Model and brand each lose spaces and every non-alphanumeric character, then are
            // joined with an underscore and cut to 64 characters; model "Pixel 7" and brand
            // "google" give "Pixel7_google". The underscore means the result is never empty, so
            // this block runs only once.
            deviceModel = stripNonAlphanumeric(DeviceInfo.getModel().replaceAll(" ", ""));
            String rawDeviceBrand = stripNonAlphanumeric(DeviceInfo.getBrand().replaceAll(" ", ""));
            deviceModel = deviceModel + '_' + rawDeviceBrand;
            if (deviceModel.length() > 64) {
                deviceModel = deviceModel.substring(0, 64);
            }
        }

        requestMessage.setOs("Android");
        requestMessage.setLang(ApiConfig.regionCode);
        requestMessage.setDeviceId(deviceId);
        requestMessage.setAppVersion(appVersion);
        requestMessage.setModel(deviceModel);
        requestMessage.setOsVersion(osVersion);
        // Not cached: it is looked up again for every request.
        requestMessage.setNetType(getNetworkType(SdkApplication.instance));
        return requestMessage;
    }

    private static String getAppVersionName() {
        PackageManager manager = SdkApplication.instance.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(SdkApplication.instance.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Leaves appVersion empty for this call; fillCommonParams then tries again on the next
            // request.
            return "";
        }

    }

    /**
     * Maps the active connection to a short label. A missing connectivity service or no active
     * network gives "No network", Wi-Fi gives "wifi", and any type other than mobile or Wi-Fi
     * gives "unkown". Any Context works here, not only an activity.
     */
    public static String getNetworkType(Context activity) {
        ConnectivityManager manager = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return "No network";
        }
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return "No network";
        }
        // For mobile data, the extra-info name decides the label. An empty name gives "unkown",
        // "cmnet" in any letter case gives "cmnet", and every other name, such as "internet",
        // becomes "cmwap".
        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            String networkName = networkInfo.getExtraInfo();
            if (TextUtils.isEmpty(networkName)) {
                networkName = "unkown";
            } else if (networkName.toLowerCase().equals("cmnet")) {
                networkName = "cmnet";
            } else {
                networkName = "cmwap";
            }
            return networkName;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        } else {
            return "unkown";
        }
    }

    /**
     * Recompiles the pattern on every call and removes everything outside ASCII letters and
     * digits, so "SM-G960F" becomes "SMG960F" and accented letters are dropped as well.
     */
    public static String stripNonAlphanumeric(String input) {
        String pattern = "[^a-zA-Z0-9]"; // 匹配除了字母和数字之外的任何字符
        Pattern regex = Pattern.compile(pattern);
        Matcher matcher = regex.matcher(input);
        return matcher.replaceAll("");
    }


    public static void send(RequestMessage requestMessage, Callback2 callback) {
        requestMessage = fillCommonParams(requestMessage);
        // 组合请求URL
        String requestUrl = ApiConfig.apiUrl + "?" + requestMessage.requestToQueryStr();
        Logger2.error("URL: "+requestUrl);

        Request request = new Request(requestUrl, RequestMethod.POST);
        Logger2.error("PostData: "+requestMessage.getPostData());
        // An empty post body leaves the tag empty; otherwise the tag holds the body prefixed with
        // "data=".
        request.tag = requestMessage.getPostData().equals("") ? "" : "data=" + requestMessage.getPostData();
        request.setCallback(callback);
        RequestManager.getInstance().addRequest(request);
    }


    public static void getKvStorage(String token, String key, int accessPolicy, Callback2 callback) {
        final RequestMessage requestMessage = new RequestMessage();
        requestMessage.setApi("iote.app.kv.storage.get");
        requestMessage.setApiVersion("1.0");
        requestMessage.setToken(token);
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        // The access policy is sent as its decimal text, so 2 becomes "2". Both storage calls
        // attach the caller's token.
        params.put("accessPolicy", accessPolicy + "");
        requestMessage.setParams(params);
        send(requestMessage, callback);
    }

    /**
     * @param token          用户令牌
     * @param key            存储的键
     * @param value          存储的值
     * @param accessPolicy   访问策略
     * @param callback       请求回调
     */
    public static void addKvStorage(String token, String key, String value, int accessPolicy, @NonNull Callback2 callback) {
        final RequestMessage requestMessage = new RequestMessage();
        requestMessage.setApi("iote.app.kv.storage.add");
        requestMessage.setApiVersion("1.0");
        requestMessage.setToken(token);
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("value", value);
        params.put("accessPolicy", accessPolicy + "");
        requestMessage.setParams(params);
        send(requestMessage, callback);
    }

}

/*
 * Wraps the server's user and device endpoints as GET URLs built on serverBaseUrl, mostly carrying
 * token, format and timestamp query parameters. Three call styles coexist: synchronous helpers
 * that pass the URL to AesCipher2.decrypt and parse the returned string, an OkHttp call that
 * reports back through a Handler, and requests queued on RequestManager through sendGetRequest
 * that deliver to the caller's callback. Values such as the token, phone and serial are
 * concatenated without URL encoding.
 */
package cn.calvito.lskj.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import cn.calvito.le_android_sdk.NET.http.RequestManager;
import cn.calvito.le_android_sdk.NET.http.callback.Callback2;
import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.NET.http.entity.Request;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.base.UserInfoBase;
import cn.calvito.lskj.utils.api.GsonParser;
import cn.calvito.lskj.utils.api.ResponseCallback;
import cn.calvito.sdk.MyAES.AesCipher2;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import static cn.calvito.le_android_sdk.NET.http.entity.Request.RequestMethod.GET;
import static cn.calvito.lskj.config.ServerUrls.serverBaseUrl;

public class UserApi {

    public static JSONObject getUserInfo(String token) throws JSONException {
        // Runs synchronously on the calling thread; a returned string that is not a JSON object
        // throws JSONException.
        String decrypt = AesCipher2.decrypt(serverBaseUrl + "IOTServer/user/info?token=" + token + "&format=json&timestamp=" + System.currentTimeMillis());
        return new JSONObject(decrypt);
    }

    /**
     * The handler gets what -1 with the parsed UserInfoBase on success, or what 0 with the
     * exception message on failure. sendMessage hands the message to the handler's looper, so
     * handling runs on that looper's thread.
     */
    public static void requestUserInfo(final Handler handler) {
        // Each call creates its own OkHttpClient, so calls share no client between them.
        OkHttpClient client = new OkHttpClient();
        ResponseCallback<UserInfoBase> callback = new ResponseCallback<UserInfoBase>(new GsonParser<>(UserInfoBase.class)) {
            @Override
            public void onSuccess(UserInfoBase o) {
                Message msg = Message.obtain();
                msg.what = -1;
                msg.obj = o;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(IOException e) {
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = e.getMessage();
                handler.sendMessage(msg);
            }
        };
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(serverBaseUrl + "IOTServer/user/info?token=" + MyApplication.instance.getToken() +
                        "&format=json&timestamp=" + System.currentTimeMillis())
                .build();
        client.newCall(request).enqueue(callback);
    }

    public static void authorizeThirdParty(String value, int type, StringCallback callback) {
        // type 1 selects "qq_openid"; any other value selects "wechat_openid".
        String key = type == 1 ? "qq_openid" : "wechat_openid";
        String authorizeUrl = serverBaseUrl + "IOTServer/user/authorize?client_id=100000&response_type=token&redirect_uri=/IOTServer/AppTest/test1.jsp&" + key + "=" + value + "&usertype=0";
        sendGetRequest(authorizeUrl, callback);
    }

    /**
     * Every queued request goes through RequestManager, which delivers the result to the given
     * callback.
     */
    private static void sendGetRequest(String url, Callback2<?> callback) {
        Request request = new Request(url, GET);
        request.setCallback(callback);
        RequestManager.getInstance().addRequest(request);
    }

    /**
     * Lets callers that build their own URL use the same queue.
     */
    public static void requestWithCallback(String url, StringCallback callback) {
        sendGetRequest(url, callback);
    }

    public static void deleteDeviceUser(String sn, String userId, StringCallback stringCallback) {
        String sURL = serverBaseUrl + "IOTServer/devices/del_user?" +
                "token=" + MyApplication.instance.getToken() +
                "&format=json" +
                "&timestamp=" + SystemClock.currentThreadTimeMillis() +
                "&device_id=" + sn +
                "&del_userid=" + userId;
        sendGetRequest(sURL, stringCallback);
    }

    /**
     * body is appended as-is, so it must begin with "&" and already be formatted as query
     * parameters. Success means the result contains "true" anywhere, and the call runs
     * synchronously.
     */
    public static boolean changeUserBaseInfo(String body) {
        String url = serverBaseUrl + "IOTServer/user/changebaseinfo?"
                + "token=" + MyApplication.instance.getToken()
                + "&format=json"
                + "&timestamp=" + System.currentTimeMillis()
                + body;
        String result = AesCipher2.decrypt(url);
        return result.contains("true");
    }

    /**
     * The returned string must be a JSON array, or JSONException is thrown.
     */
    public static JSONArray getSharedDevices(String sn) throws JSONException {
        String url = serverBaseUrl + "IOTServer/devices/shared?"
                + "token=" + MyApplication.instance.getToken()
                + "&format=json"
                + "&timestamp=12345"
                + "&device_id=" + sn;
        String devicesStr = AesCipher2.decrypt(url);
        return new JSONArray(devicesStr);
    }

    public static void logTelephone(String phone) {
        // Both success and error callbacks are empty, so the outcome is discarded.
        sendGetRequest("http://app.vendor.example/native/dev/tel_log.php?userUid=1372627&phone=" + phone, new StringCallback() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onError(AppException e) {

            }
        });
    }

    /**
     * Works like logTelephone but adds type=1, and its response is discarded the same way.
     */
    public static void reportDeviceUser(String phone) {
        sendGetRequest("http://app.vendor.example/native/dev/dev_user.php?userUid=1372627&phone=" + phone + "&type=1", new StringCallback() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onError(AppException e) {

            }
        });
    }
}

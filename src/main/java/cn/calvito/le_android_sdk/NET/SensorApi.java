/*
 * Requests the full sensor list of one device. The token is taken from SdkApplication.instance,
 * and the method returns without calling the callback when it is null or empty. The token and
 * device id are percent-encoded and a millisecond timestamp is added. The GET is then queued
 * through RequestManager, and the JsonCallback receives the parsed List of DeviceInfo.
 */
package cn.calvito.le_android_sdk.NET;

import cn.calvito.le_android_sdk.NET.http.RequestManager;
import cn.calvito.le_android_sdk.NET.http.callback.Callback2;
import cn.calvito.le_android_sdk.NET.http.callback.JsonCallback;
import cn.calvito.le_android_sdk.NET.http.entity.Request;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.common.ServerConfig;
import cn.calvito.le_android_sdk.entity.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class SensorApi {

    private static void sendGetRequest(String url, Callback2<?> callback) {
        Request request = new Request(url, Request.RequestMethod.GET);
        request.setCallback(callback);
        RequestManager.getInstance().addRequest(request);
    }

    /**
     * A null argument is encoded as the text "null" because of String.valueOf, so a null deviceId
     * still produces a request.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void getSensorList(String deviceId, JsonCallback<List<DeviceInfo>> callback) {
        String token = SdkApplication.instance.getToken();
        if (token == null || token.length() == 0) {
            return;
        }
        String url = ServerConfig.serverUrl + "/sensors/list_all?token=" + encode(token) + "&format=json&timestamp=" + System.currentTimeMillis() + "&device_id=" + encode(deviceId);
        sendGetRequest(url, callback);
    }
}

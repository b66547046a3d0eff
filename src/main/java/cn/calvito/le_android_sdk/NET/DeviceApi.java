/*
 * Builds token-authenticated GET requests for the gateway list, a gateway's status and a gateway's
 * scene list. Each public method reads the session token from SdkApplication.instance and returns
 * without calling the callback when the token is null or empty. When SdkApplication.useIoteApi is
 * set, the gateway and scene lists go through GatewayApi with an adapter callback that converts
 * its string reply. Otherwise a URL on ServerConfig.serverUrl is queued through RequestManager,
 * and the caller's JsonCallback parses the reply.
 */
package cn.calvito.le_android_sdk.NET;

import cn.calvito.le_android_sdk.NET.http.RequestManager;
import cn.calvito.le_android_sdk.NET.http.callback.Callback2;
import cn.calvito.le_android_sdk.NET.http.callback.JsonCallback;
import cn.calvito.le_android_sdk.NET.http.entity.Request;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.common.ServerConfig;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.entity.GatewayStatusInfo;
import cn.calvito.le_android_sdk.entity.SceneInfoNet;

import com.quanofen.service.api.GatewayApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class DeviceApi {
    public static void getGatewayList(JsonCallback<ArrayList<GatewayInfo>> callback) {
        String token = SdkApplication.instance.getToken();
        if (token == null || token.length() == 0) {
            return;
        }

        if (SdkApplication.useIoteApi) {
            GatewayApi.listGateways(SdkApplication.instance.getToken(), new GatewayListCallback(callback));
            return;
        }

        // The millisecond timestamp makes each URL differ from the previous call. The token is
        // percent-encoded so characters such as '&' or '+' cannot split or change the query.
        String url = ServerConfig.serverUrl + "/devices/list?token=" + encode(token) + "&format=json&timestamp=" + System.currentTimeMillis();
        sendGetRequest(url, callback);
    }

    private static void sendGetRequest(String url, Callback2<?> callback) {
        Request request = new Request(url, Request.RequestMethod.GET);
        request.setCallback(callback);
        RequestManager.getInstance().addRequest(request);
    }

    /**
     * String.valueOf turns a null argument into the text "null" instead of throwing, so a null mac
     * is sent as device_id=null. UTF-8 support is required of every Java runtime, so the catch
     * does not fire in practice.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void getGatewayStatus(String mac, JsonCallback<GatewayStatusInfo> callback) {
        String token = SdkApplication.instance.getToken();
        if (token == null || token.length() == 0) {
            return;
        }
        // This method has no useIoteApi branch, so status always uses the HTTP endpoint.
        String url = ServerConfig.serverUrl + "/devices/status?token=" + encode(token) + "&format=json&timestamp=" + System.currentTimeMillis() + "&device_id=" + encode(mac);
        sendGetRequest(url, callback);
    }

    public static void getSceneList(String mac, JsonCallback<ArrayList<SceneInfoNet>> callback) {
        String tk = SdkApplication.instance.getToken();
        if (tk == null || tk.length() == 0) {
            return;
        }

        if (SdkApplication.useIoteApi) {
            GatewayApi.listScenes(mac, SdkApplication.instance.getToken(), new SceneListCallback(callback));
            return;
        }
        String url = ServerConfig.serverUrl + "/devices/scene_area_list?token=" + encode(tk) + "&format=json&timestamp=" + System.currentTimeMillis() + "&device_id=" + encode(mac);
        sendGetRequest(url, callback);
    }
}

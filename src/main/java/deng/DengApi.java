package deng;

import cn.calvito.le_android_sdk.NET.http.RequestManager;
import cn.calvito.le_android_sdk.NET.http.callback.JsonCallback;
import cn.calvito.le_android_sdk.NET.http.entity.Request;
import cn.calvito.le_android_sdk.common.ServerConfig;
import deng.bean.DwCapBean;
import deng.bean.DwResponBean;
import deng.bean.DwSmsBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The app's own account API for phone accounts that need a picture code: picture code and SMS code
 * as GET requests, register and reset password as POST forms (so the password travels in the body,
 * not in the URL), on the IOTServer (ServerConfig.serverUrl). Replies
 * are JSON: {code, message} (0 = success) and, for the picture code, {data: {piccode}} with the
 * picture as Base64.
 */
public class DengApi {

    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void get(String path, JsonCallback<?> callback) {
        Request request = new Request(ServerConfig.serverUrl + path, Request.RequestMethod.GET);
        request.setCallback(callback);
        RequestManager.getInstance().addRequest(request);
    }

    private static void post(String path, String form, JsonCallback<?> callback) {
        Request request = new Request(ServerConfig.serverUrl + path, Request.RequestMethod.POST);
        request.tag = form;
        request.setCallback(callback);
        RequestManager.getInstance().addRequest(request);
    }

    public static void requestCaptcha(String phone, String countryCode, JsonCallback<DwCapBean> callback) {
        get("/user/piccode?phone=" + encode(phone) + "&country_code=" + encode(countryCode), callback);
    }

    public static void sendSmsCode(String phone, String countryCode, String picCode, JsonCallback<DwSmsBean> callback) {
        get("/user/smscode?phone=" + encode(phone) + "&country_code=" + encode(countryCode) + "&piccode=" + encode(picCode), callback);
    }

    public static void register(String phone, String password, String code, JsonCallback<DwResponBean> callback) {
        post("/user/register", "phone=" + encode(phone) + "&password=" + encode(password) + "&phonecode=" + encode(code), callback);
    }

    public static void resetPassword(String phone, String password, String code, JsonCallback<DwResponBean> callback) {
        post("/user/resetpwd", "phone=" + encode(phone) + "&password=" + encode(password) + "&phonecode=" + encode(code), callback);
    }
}

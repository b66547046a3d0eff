/*
 * Runs a WeChat OAuth login through static shared state. initApi creates and registers the IWXAPI
 * handle, startLogin checks the installed app and sends a userinfo-scope auth request, and
 * requestAccessToken takes the returned authorization code and exchanges it for a token over
 * HTTPS. fetchUserInfo then uses that token to load the profile into the WeiXinUserInfo singleton
 * and reports it through onSuccess. initApi or getApi must run before startLogin, and setCallback
 * must run before requestAccessToken, because these methods read the static fields directly.
 */
package cn.calvito.lskj.weixin;

import android.content.Context;
import android.widget.Toast;

import cn.calvito.sdk.MyAES.AesCipher2;

import com.deng.zndj.R;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WeiXinAuthHelper {
    /**
     * Shared by every static method; stays null until initApi or getApi runs.
     */
    private static IWXAPI wxApi;
    /**
     * Receives every outcome of requestAccessToken and fetchUserInfo, so it must be set before
     * either runs.
     */
    private static AuthCallback<WeiXinUserInfo> loginCallback;

    /**
     * Creates the handle with the third argument true and registers the app id; getApi calls this
     * lazily on first use.
     */
    public static void initApi(Context context) {

        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    public static void setCallback(AuthCallback<WeiXinUserInfo> callback) {
        loginCallback = callback;
    }

    /**
     * Exchanges an authorization code for a token. Failure is reported through onFailure here, and
     * success only through the onSuccess call inside fetchUserInfo.
     */
    public static void requestAccessToken(String code) {
        String authUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
                + "YOUR_WECHAT_APP_ID" + "&secret=" + "YOUR_WECHAT_APP_SECRET" + "&code="
                + code + "&grant_type=authorization_code";

        String response = AesCipher2.doHttpsGet(authUrl);
        // Any response text containing errcode is treated as an error without parsing the JSON.
        if (response.contains("errcode")) {
            loginCallback.onFailure("Failed to get authorization！");
            return;
        }

        try {
            JSONObject json = new JSONObject(response);
            AuthToken authToken = null;
            if (json != null) {
                authToken = new AuthToken();
                // getString throws if a field is missing, which jumps to the catch and reports
                // failure.
                authToken.accessToken = json.getString("access_token");
                authToken.expiresIn = json.getString("expires_in");
                authToken.refreshToken = json.getString("refresh_token");
                authToken.openId = json.getString("openid");
                authToken.scope = json.getString("scope");
                if (authToken != null && authToken.accessToken != null
                        && authToken.openId != null) {
                    // On success the callback has already fired inside fetchUserInfo, so returning
                    // here skips the trailing onFailure.
                    boolean isGetUserInfo = fetchUserInfo(authToken);
                    if (isGetUserInfo) {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            loginCallback.onFailure("Failed to get authorization！");
        }
        // Reached whenever the token step or the user-info step did not succeed.
        loginCallback.onFailure("Failed to get authorization！");
    }

    /**
     * Loads the profile with the token's openId and accessToken. It returns true only after
     * onSuccess has been called, and false if the request or JSON parsing fails.
     */
    public static boolean fetchUserInfo(AuthToken authToken) {
        String infoUrl = "https://api.weixin.qq.com/sns/userinfo?openid="
                + authToken.openId + "&access_token=" + authToken.accessToken;
        String response = AesCipher2.doHttpsGet(infoUrl);
        try {
            JSONObject json = new JSONObject(response);
            // This is a shared instance, so each login overwrites the previous user's fields in
            // place.
            WeiXinUserInfo userInfo = WeiXinUserInfo.getInstance();
            userInfo.unionid = json.getString("unionid");
            userInfo.openID = authToken.openId;
            userInfo.nickname = json.getString("nickname");
            userInfo.sex = json.getInt("sex");
            userInfo.headimgurl = json.getString("headimgurl");
            userInfo.province = json.getString("province");
            userInfo.city = json.getString("city");
            userInfo.refresh_token = authToken.refreshToken;
            if (userInfo != null && userInfo.unionid != null
                    && userInfo.openID != null) {
                loginCallback.onSuccess(userInfo);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks installation first, then API support. On either failure it shows a toast naming the
     * problem and returns false; otherwise it sends the auth request and returns true.
     */
    public static boolean startLogin(Context context) {
        int resId;
        // isWeChatInstalled returns false when the api was never initialized, so that case also
        // ends with the install message.
        if (!isWeChatInstalled(context)) {
            resId = R.string.wechat_install_apk;
        } else if (!wxApi.isWXAppSupportAPI()) {
            resId = R.string.wechat_too_old;
        } else {
            Toast.makeText(context, context.getString(R.string.wechat_getting), Toast.LENGTH_SHORT).show();
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            wxApi.sendReq(req);
            return true;
        }
        Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT).show();
        return false;
    }


    /**
     * Initializes the shared api on first use only; on later calls the context is ignored.
     */
    public static IWXAPI getApi(Context context) {

        if (wxApi == null)
            initApi(context);

        return wxApi;
    }

    public static boolean isWeChatInstalled(Context context) {

        // An uninitialized api counts as not installed rather than throwing.
        if (wxApi == null) {
            return false;
        }

        return wxApi.isWXAppInstalled();
    }
}

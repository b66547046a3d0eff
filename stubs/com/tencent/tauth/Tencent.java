/*
 * Stand-in for the Tencent QQ Open SDK's Tencent class (a sign-in service; not served by any
 * registry). The app calls it by its ProGuard-renamed members: a(String)=setOpenId,
 * a(String,String)=setAccessToken, a(Activity,String,IUiListener)=login, a()=isSessionValid,
 * a(Context)=init, c()=getAccessToken, d()=getOpenId, e()=getQQToken.
 * No QQ app is on this machine, so a login is cancelled unless a test signs an account in first
 * through signedInOpenId/signedInAccessToken.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

public class Tencent {
    /** The QQ account the (absent) QQ app would hand back; set only by a test. */
    public static String signedInOpenId;
    public static String signedInAccessToken;
    public static String signedInNickname;

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void a(Context context) {
    }

    public boolean a() {
        return token.isSessionValid();
    }

    public void a(String openId) {
        token.openId = openId;
    }

    public void a(String accessToken, String expiresInSeconds) {
        token.accessToken = accessToken;
        token.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000L;
    }

    public String c() {
        return token.accessToken;
    }

    public String d() {
        return token.openId;
    }

    public QQToken e() {
        return token;
    }

    /** Login: answers like the QQ app does, with openid, access_token and expires_in. */
    public int a(Activity activity, String scope, IUiListener listener) {
        // No activity is started: the listener is called back before login returns, unlike the QQ
        // SDK, which answers later through onActivityResultData.
        if (signedInOpenId == null) {
            listener.onCancel();
            return 0;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("openid", signedInOpenId);
            json.put("access_token", signedInAccessToken);
            json.put("expires_in", "7776000");
            listener.onComplete(json);
        } catch (Exception e) {
            listener.onError(new UiError(-1, e.getMessage()));
        }
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, android.content.Intent data, IUiListener listener) {
        return c.a(requestCode, resultCode, data, listener);
    }
}

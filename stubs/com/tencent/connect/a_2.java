/*
 * Stand-in for the Tencent QQ Open SDK's UserInfo (ProGuard-renamed a_2; not served by any
 * registry): a(listener) = getUserInfo, answered from the account a test signed in on Tencent.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class a_2 {
    private final QQToken token;

    public a_2(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * Answers at once with every field but nickname empty; the QQ SDK asks its server over the
     * network.
     */
    public void a(IUiListener listener) {
        if (!token.isSessionValid()) {
            listener.onError(new UiError(100030, "no session"));
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("nickname", Tencent.signedInNickname == null ? "" : Tencent.signedInNickname);
            json.put("gender", "");
            json.put("figureurl_qq_1", "");
            json.put("province", "");
            json.put("city", "");
            listener.onComplete(json);
        } catch (Exception e) {
            listener.onError(new UiError(-1, e.getMessage()));
        }
    }
}

/* Stand-in for the Tencent QQ Open SDK (not served by any registry): the app id, open id and access token of a session. */
package com.tencent.connect.auth;

public class QQToken {
    public final String appId;
    public String openId;
    public String accessToken;
    public long expiresAt;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
    }
}

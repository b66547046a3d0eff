/*
 * Serializable result of the QQ login step: the status from QQBaseInfo plus the open ID, access
 * token and expiry that OAuthListener fills in on success.
 */
package cn.calvito.lskj.qq;

import java.io.Serializable;

public class QQOAuthInfo extends QQBaseInfo implements Serializable {

    private String openID;

    private String accessToken;

    /**
     * Kept as the raw string read from the login response; it is never parsed as a number.
     */
    private String expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public String getOpenID() {
        return openID;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setOpenID(String openID) {
        this.openID = openID;
    }

    @Override
    public String toString() {
        // Prints every field, and any unset field appears as null.
        return "\ufffd\ufffd\u04e1\ufffd\ufffd\ufffd\ufffdQQOAuth [status=" + status + ", openID=" + openID
                + ", accessToken=" + accessToken + ", expiresIn=" + expiresIn
                + "]";
    }

}

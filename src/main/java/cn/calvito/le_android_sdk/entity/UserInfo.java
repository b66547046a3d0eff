/*
 * Holds a phone number and password. The only output is toString, which builds the encoded query
 * pair.
 */
package cn.calvito.le_android_sdk.entity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A phone login; toString() gives the query fragment of the authorize call.
 */
public class UserInfo {
    private final String phone;
    private final String psw;

    public UserInfo(String phone, String psw) {
        this.phone = phone;
        this.psw = psw;
    }

    @Override
    public String toString() {
        try {
            // Both values are URL-encoded, so '&' or '=' in a password cannot split the query. For
            // example, passwd "a&b" becomes "a%26b".
            return "mobile=" + URLEncoder.encode(phone, "UTF-8") + "&passwd=" + URLEncoder.encode(psw, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the JVM, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}

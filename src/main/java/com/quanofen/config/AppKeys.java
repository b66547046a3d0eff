/*
 * Reads the two encrypted values from system properties once, when the class loads, and falls back
 * to an empty string when a property is unset.
 */
package com.quanofen.config;

/**
 * The camera platform's AppId and AppSecret, AES-encrypted (Base64) with the V2 key of AESInfo. They are
 * secrets: the "lc.app.id.enc" and "lc.app.secret.enc" settings (system properties) supply them.
 */
public class AppKeys {
    public static String ENCRYPTED_APP_ID = System.getProperty("lc.app.id.enc", "");
    public static String ENCRYPTED_APP_SECRET = System.getProperty("lc.app.secret.enc", "");
}

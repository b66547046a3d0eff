/*
 * Computes request signatures and rebuilds request URLs. signParams and signRequest both sort the
 * parameter keys, keep whitelisted non-empty values and join them as key=value pairs separated by
 * "||". signParams passes that string to SignEncryptor. signRequest wraps it with the app secret,
 * optional ecode and session, the shuffled postData digest and the time. Signing failures come
 * back as strings that start with an error prefix instead of being thrown, and buildUrl uses
 * OkHttp's HttpUrl to add query parameters to a host.
 */
package com.tuya.smart.common;

import android.text.TextUtils;

import com.alibaba.wireless.security.jaq.JAQException;
import com.tuya.smart.android.common.utils.MD5Util;
import com.tuya.smart.android.common.utils.StringUtils;
import com.tuya.smart.android.network.TuyaApiParams;
import com.tuya.smart.android.network.TuyaSmartNetWork;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;

public class ApiSignManager {
    private static final String TAG = "TuyaApiSignManager";
    // Parameters that take part in the request signature
    private static final List<String> SIGN_PARAM_KEYS = Arrays.asList(new String[]{"a", "v", "lat", "lon", "lang", "deviceId", "appVersion", "ttid", "isH5", "h5Token", "os", "clientId", "postData", "time", "requestId", "et", "n4h5", "sid", "sp"});

    public ApiSignManager() {
    }

    /**
     * Null or empty bodies give "" without hashing, so signRequest appends nothing for a missing
     * postData.
     */
    public static String shuffleMd5(String postData) {
        return TextUtils.isEmpty(postData) ? "" : reorderMd5(MD5Util.md5AsBase64(postData));
    }

    // Rearranges the 8-character segments of the digest
    private static String reorderMd5(String md5Str) {
        String segREE = StringUtils.substring(md5Str, 0, 8);
        String segTE = StringUtils.substring(md5Str, 8, 24);
        String segE = StringUtils.substring(segTE, 0, 8);
        String segT = StringUtils.substring(segTE, 8, 16);
        String segNR = StringUtils.substring(md5Str, 24, 32);
        // With digest characters numbered from 0, the result is characters 8–15, then 0–7, then
        // 24–31, then 16–23.
        return segE + segREE + segNR + segT;
    }

    /**
     * Unlike signParams, every key counts here, not just the whitelist. For example, {b=2, a=1,
     * c=""} joins to "a=1||b=2" before hashing, and an empty map hashes "".
     */
    public static String md5Params(Map<String, String> params) {
        List<String> keys = new LinkedList(params.keySet());
        Collections.sort(keys);
        String postData = "";

        String val;
        for (Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
            String key = (String) iterator.next();
            val = (String) params.get(key);
            if (!TextUtils.isEmpty(val)) {
                // The separator goes only between pairs, so the string never starts with "||".
                if (!"".equals(postData)) {
                    postData = postData + "||";
                }

                postData = postData + key + "=" + (String) params.get(key);
            }
        }

        return MD5Util.md5AsBase64(postData);
    }

    public static String signParams(Map<String, String> params) {
        List<String> keys = new LinkedList(params.keySet());
        Collections.sort(keys);
        String signStr = "";

        String val;
        for (Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
            String key = (String) iterator.next();
            if (SIGN_PARAM_KEYS.contains(key)) {
                val = (String) params.get(key);
                if (!TextUtils.isEmpty(val)) {
                    // The body is replaced in the caller's map by its shuffled digest. Afterwards
                    // the map holds the digest, and signing the same map again hashes that digest.
                    if (key.equals("postData")) {
                        String postData = (String) params.get(key);
                        if (!TextUtils.isEmpty(postData)) {
                            val = shuffleMd5(postData);
                            params.put(key, val);
                        }
                    }

                    if (!"".equals(signStr)) {
                        signStr = signStr + "||";
                    }

                    signStr = signStr + key + "=" + (String) params.get(key);
                }
            }
        }

        // Any encryption exception is returned as "Exception Errorcode " plus its message, so
        // callers always get a string.
        try {
            return SignEncryptor.getInstance().encrypt(signStr);
        } catch (Exception e) {
            return "Exception Errorcode " + e.getMessage();
        }
    }

    private static String signRequest(Map<String, String> params, TuyaApiParams tuyaApiParams) {
        List<String> keys = new LinkedList(params.keySet());
        Collections.sort(keys);
        String signStr = "";

        String val;
        for (Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
            String key = (String) iterator.next();
            if (SIGN_PARAM_KEYS.contains(key)) {
                val = (String) params.get(key);
                // sid is left out of the joined pairs, and postData and time are appended after
                // the loop instead.
                if (!TextUtils.isEmpty(val) && !key.equals("sid") && !key.equals("postData") && !key.equals("time")) {
                    if (!"".equals(signStr)) {
                        signStr = signStr + "||";
                    }

                    signStr = signStr + key + "=" + (String) params.get(key);
                }
            }
        }

        StringBuilder signBuilder = new StringBuilder(32);
        // With a session the order is ecode, secret, pairs, session; without one it is secret,
        // pairs. For example, no session and pairs "a=x||v=1.0" give secret + "a=x||v=1.0", then
        // the digest and the time.
        if (tuyaApiParams.isSessionRequire()) {
            signBuilder.append(tuyaApiParams.getEcode());
            signBuilder.append(TuyaSmartNetWork.mAppSecret);
            signBuilder.append(signStr);
            signBuilder.append(tuyaApiParams.getSession());
        } else {
            signBuilder.append(TuyaSmartNetWork.mAppSecret);
            signBuilder.append(signStr);
        }

        String md5AsBase64 = ApiSignManager.shuffleMd5((String) params.get("postData"));
        signBuilder.append(md5AsBase64);
        // A missing time is appended by StringBuilder as the text "null".
        signBuilder.append(params.get("time"));

        try {
            // A JAQException from this call becomes "JAQException Errorcode " plus its error code.
            return new com.alibaba.wireless.security.jaq.a_2(TuyaSmartNetWork.getAppContext()).a(signBuilder.toString(), TuyaSmartNetWork.mAppSecret);
        } catch (JAQException e) {
            return "JAQException Errorcode " + e.getErrorCode();
        }
    }

    public static String signConcurrentParams(ConcurrentHashMap<String, String> params, TuyaApiParams apiParams) {
        // Delegates to signParams, so the postData entry in this map is replaced by its digest as
        // well.
        return signParams(params);
    }

    public static String buildUrl(boolean encoded, String host, Map<String, String> params) {
        // A null host gives null, and null params return the host unchanged apart from the space
        // encoding.
        if (host == null) {
            return null;
        } else {
            if (encoded) {
                host = host.replace(" ", "%20");
            }

            String url = host;
            if (params != null) {
                HttpUrl httpUrl = HttpUrl.parse(host);
                // The scheme prefix is skipped so only a colon after it counts as a port. For
                // https, 8 characters are skipped, and "name:8443/p" yields port 8443.
                int effectStartIndex = httpUrl.isHttps() ? "https://".length() : "http://".length();
                HttpUrl.Builder builder;
                if (host.substring(effectStartIndex).contains(":")) {
                    try {
                        URL url1 = new URL(host);
                        builder = (new HttpUrl.Builder()).port(url1.getPort());
                    } catch (MalformedURLException e) {
                        // A malformed URL falls back to a builder with no port, leaving the
                        // scheme's default.
                        e.printStackTrace();
                        builder = new HttpUrl.Builder();
                    }
                } else {
                    builder = new HttpUrl.Builder();
                }

                Iterator iterator = params.entrySet().iterator();

                while (iterator.hasNext()) {
                    java.util.Map.Entry<String, String> entry = (java.util.Map.Entry) iterator.next();
                    builder.addQueryParameter(entry.getKey(), (String) entry.getValue());
                }

                // Only the scheme, host, port and path segments of the original host are copied,
                // so any query string it already had is not carried over.
                iterator = httpUrl.pathSegments().iterator();

                while (iterator.hasNext()) {
                    String s = (String) iterator.next();
                    builder.addPathSegment(s);
                }

                HttpUrl urlBuild = builder.scheme(httpUrl.scheme()).host(httpUrl.host()).build();
                url = urlBuild.toString();
            }

            return url;
        }
    }
}

/*
 * Holds one request's fields and renders them in two parts. requestToQueryStr builds the URL query
 * with the common fields in a fixed order, the token if present, and a sign from RequestSigner.
 * getPostData serializes the params map as JSON. appId comes from ApiConfig, and time is fixed
 * when the object is made, so one object keeps the same time however often it is rendered.
 */
package com.quanofen.domain;

import com.google.gson.Gson;
import com.quanofen.config.ApiConfig;
import com.quanofen.net.RequestSigner;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One call of the new cloud API: the common fields and the sign go in the query, the params as
 * JSON in the post data.
 */
public class RequestMessage {
    private String api;
    private String apiVersion;
    private String token;
    private Map<String, String> params;
    private String os;
    private String lang;
    private String deviceId;
    private String appVersion;
    private String model;
    private String osVersion;
    private String netType;
    private String lat = "";
    private String lon = "";
    /**
     * lat, lon and clientVersion have getters only, so every request keeps these starting values.
     */
    private String clientVersion = "1";
    private String appId = ApiConfig.appKey;
    /**
     * Set once at construction, in milliseconds.
     */
    private long time = System.currentTimeMillis();

    public String getPostData() {
        // Null and empty params both give an empty body; otherwise a map holding deviceId=ABC
        // becomes {"deviceId":"ABC"}.
        return params == null || params.isEmpty() ? "" : new Gson().toJson(params);
    }

    public String requestToQueryStr() {
        // LinkedHashMap keeps insertion order, so the query lists the keys exactly as they are put
        // below.
        Map<String, String> query = new LinkedHashMap<>();
        query.put("api", api);
        query.put("version", apiVersion);
        query.put("lat", lat);
        query.put("lon", lon);
        query.put("lang", lang);
        query.put("deviceId", deviceId);
        query.put("os", os);
        query.put("osVersion", osVersion);
        query.put("appVersion", appVersion);
        query.put("model", model);
        query.put("clientVersion", clientVersion);
        query.put("netType", netType);
        query.put("appId", appId);
        query.put("time", String.valueOf(time));
        // The token key is left out entirely when the token is null or empty.
        if (token != null && token.length() > 0) {
            query.put("token", token);
        }
        // The sign is put last, after the token, and is computed from this object with
        // ApiConfig.appSecret.
        query.put("sign", RequestSigner.sign(this, ApiConfig.appSecret));
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : query.entrySet()) {
                // Keys go in as they are; values are URL-encoded and null ones become empty, e.g.
                // api "a", version "1" and a null lang give api=a&version=1&lat=&lon=&lang=&...
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    public String getApi() { return api; }
    public void setApi(String api) { this.api = api; }
    public String getApiVersion() { return apiVersion; }
    public void setApiVersion(String apiVersion) { this.apiVersion = apiVersion; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public Map<String, String> getParams() { return params; }
    public void setParams(Map<String, String> params) { this.params = params; }
    public String getOs() { return os; }
    public void setOs(String os) { this.os = os; }
    public String getLang() { return lang; }
    public void setLang(String lang) { this.lang = lang; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getAppVersion() { return appVersion; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public String getModel() { return model; }
    public void setModel(String model) { this.model = model; }
    public String getOsVersion() { return osVersion; }
    public void setOsVersion(String osVersion) { this.osVersion = osVersion; }
    public String getNetType() { return netType; }
    public void setNetType(String netType) { this.netType = netType; }
    public String getLat() { return lat; }
    public String getLon() { return lon; }
    public String getClientVersion() { return clientVersion; }
    public String getAppId() { return appId; }
    public long getTime() { return time; }
}

/*
 * Static, mutable settings shared by the request code: ApiClient reads regionCode and apiUrl, and
 * UserService writes userPhone.
 */
package com.quanofen.config;

public class ApiConfig {
    // api 服务器
    public static String baseUrl = System.getProperty("api.url", "https://api.vendor.example");
    public static String apiPath = "/api/api.entry";

    // 应用的key和密钥
    public static String appKey = "YOUR_APP_KEY";
    public static String appSecret = "YOUR_APP_SECRET";


    public static String accountName = "";
    public static String accountSecret = "";


    public static String regionCode = "cn";


    public static String userPhone = "";
    public static String deviceToken = "";


    /**
     * Built once when the class loads, so later changes to baseUrl or apiPath never reach it.
     */
    public static String apiUrl = baseUrl + apiPath;
}

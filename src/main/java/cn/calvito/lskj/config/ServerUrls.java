/*
 * Builds request addresses from one base address. Each getter appends a fixed server path ending
 * in a question mark, ready for query parameters to follow.
 */
package cn.calvito.lskj.config;

/**
 * 此地址用于和服务器交互
 */
public class ServerUrls {
    public static String appTag = "qpzn";
    public static boolean enabled;
    public static String serverHost = "api.home-cloud.example";
    public static String showQqWechatKey = "is_show_qq_wechat";
    /**
     * Computed once when the class loads, so reassigning serverHost afterwards leaves
     * serverBaseUrl and every getter's result unchanged.
     */
    public static String serverBaseUrl = "http://" + serverHost + ":8080/";

    public static String getWechatOrderUrl() {
        return serverBaseUrl + "IOTServer/user/wechatoder?";
    }

    public static String getGoodsInfoUrl() {
        return serverBaseUrl + "IOTServer/user/findgoodsinfo?";
    }

    public static String getServiceUrl() {
        return serverBaseUrl + "IOTServer/user/service?";
    }
}

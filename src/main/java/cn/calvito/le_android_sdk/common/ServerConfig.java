package cn.calvito.le_android_sdk.common;

/**
 * 平台访问配置
 */

public class ServerConfig {

    /**
     * The platform address; the "cloud.url" setting (a system property) replaces it. serverUrl is
     * baseUrl plus the IOTServer path, so change both together.
     */
    public static String baseUrl = System.getProperty("cloud.url", "http://203.0.113.10:8080/");

    public static String serverUrl = baseUrl + "IOTServer";

    public static String softwareNameKey = "software_name";
    public static String deviceTypeKey = "device_type";
    public static String versionKey = "version";
    public static String localKey = "local";
    public static String updateNotesKey = "updateNotes";
}

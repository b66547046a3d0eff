package cn.calvito.le_android_sdk.common;

/**
 * 平台访问配置
 */

public class ServerConfig {

    /**
     * The platform address. serverUrl is baseUrl plus the IOTServer path, so change both together.
     */
    public static String serverUrl = "http://203.0.113.10:8080/IOTServer";

    public static String baseUrl = "http://203.0.113.10:8080/";

    public static String softwareNameKey = "software_name";
    public static String deviceTypeKey = "device_type";
    public static String versionKey = "version";
    public static String localKey = "local";
    public static String updateNotesKey = "updateNotes";
}

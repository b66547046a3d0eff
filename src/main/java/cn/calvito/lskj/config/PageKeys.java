/*
 * Collects the string keys that name pages and entry points, from the login and registration
 * screens to device, scene, service and account pages. Each is a public static String that is not
 * final, so any code can reassign one at runtime and every later reader sees the new value.
 */
package cn.calvito.lskj.config;

public class PageKeys {
    public static String aboutKey = "about";
    public static String phoneLoginKey = "phone_login";
    public static String authorizeLoginKey = "authorize_login";
    public static String lanLoginKey = "lan_login";
    public static String phoneRegisterKey = "phone_register";
    public static String authorizeRegisterKey = "authorize_register";
    public static String addDeviceEntKey = "add_device_ent";
    public static String ledEntKey = "led_ent";
    public static String securityEntKey = "security_ent";
    /**
     * The values mix underscores, hyphens and capital letters, so a lookup must match the exact
     * text, for example EN-MG_ent and not en_mg_ent.
     */
    public static String enMgEntKey = "EN-MG_ent";
    public static String passiveSwitchEntKey = "Passive-Switch_ent";
    public static String bluetoothEntKey = "bluetooth_ent";
    public static String areaEntKey = "area_ent";
    public static String sceneEntKey = "scene_ent";
    public static String serviceEntKey = "service_ent";
    public static String sidebarEntKey = "sidebar_ent";
    public static String themeSceneKey = "theme_scene";
    public static String linkageSceneKey = "linkage_scene";
    public static String guessYourLikeThemeKey = "guess_your_like_theme";
    public static String personalInfoKey = "personal_info";
    public static String memberPermissionKey = "member_permission";
    /**
     * Code comparing against this key must use the stored text exactly as spelled here.
     */
    public static String bindingUnbindingKey = "binding_unbingding";
    public static String shareAuthorityKey = "share-Authority";
    public static String authorityManagementKey = "authority-Management";
    public static String logoutKey = "logout";
    public static String accountManagementKey = "account-Management";
    public static String helpKey = "help";
}

/*
 * Maps the camera screens' layout names to the app's generated layout ids, so screens inflate them
 * through these constants instead of the app's R class. Each field is a compile-time constant
 * taken from R.layout, and each resource name is tuya_ followed by the field's name in snake case.
 * Field names mix two styles, which only affects how callers spell them; the id is what matters.
 */
package cn.calvito.tuya.camera;

/** Layouts of the camera screens. */
public final class LayoutIds {
    /**
     * A camelCase field maps to the snake-case resource: activityCameraDetailed is
     * tuya_activity_camera_detailed.
     */
    public static final int activityCameraDetailed = com.deng.zndj.R.layout.tuya_activity_camera_detailed;
    public static final int activitySdcard = com.deng.zndj.R.layout.tuya_activity_sdcard;
    public static final int activityShareList = com.deng.zndj.R.layout.tuya_activity_share_list;
    public static final int activityShowImg = com.deng.zndj.R.layout.tuya_activity_show_img;
    public static final int activityTuyaAlert = com.deng.zndj.R.layout.tuya_activity_tuya_alert;
    public static final int activityTuyaAlertList = com.deng.zndj.R.layout.tuya_activity_tuya_alert_list;
    public static final int activityTuyaCameraBaseFunction = com.deng.zndj.R.layout.tuya_activity_tuya_camera_base_function;
    /**
     * A snake-case field keeps the resource name minus its prefix: activity_add_camera is
     * tuya_activity_add_camera.
     */
    public static final int activity_add_camera = com.deng.zndj.R.layout.tuya_activity_add_camera;
    public static final int activity_camera_list = com.deng.zndj.R.layout.tuya_activity_camera_list;
    public static final int activity_tuya_camera = com.deng.zndj.R.layout.tuya_activity_tuya_camera;
    public static final int deviceNamePage = com.deng.zndj.R.layout.tuya_device_name_page;
    public static final int dialogDeviceInfo = com.deng.zndj.R.layout.tuya_dialog_device_info;
    public static final int dialog_day_picker = com.deng.zndj.R.layout.tuya_dialog_day_picker;
    public static final int fragmentPlay = com.deng.zndj.R.layout.tuya_fragment_play;
    public static final int fragmentPlayBack = com.deng.zndj.R.layout.tuya_fragment_play_back;
    public static final int highlightStepPage = com.deng.zndj.R.layout.tuya_highlight_step_page;
    /**
     * Field and resource are linked only through this line; renaming a field leaves the layout's
     * name untouched, and renaming the layout breaks the build here.
     */
    public static final int lc_dence_dialog = com.deng.zndj.R.layout.tuya_lc_dence_dialog;
    public static final int lc_item_dance = com.deng.zndj.R.layout.tuya_lc_item_dance;
    public static final int listItem = com.deng.zndj.R.layout.tuya_list_item;
    public static final int loadingPage = com.deng.zndj.R.layout.tuya_loading_page;
    public static final int loginDialog = com.deng.zndj.R.layout.tuya_login_dialog;
    public static final int menuItem = com.deng.zndj.R.layout.tuya_menu_item;
    public static final int messageItem = com.deng.zndj.R.layout.tuya_message_item;
    public static final int popup_recording = com.deng.zndj.R.layout.tuya_popup_recording;
    public static final int qrCodePage = com.deng.zndj.R.layout.tuya_qr_code_page;
    public static final int stepThreePage = com.deng.zndj.R.layout.tuya_step_three_page;
    public static final int stringItem = com.deng.zndj.R.layout.tuya_string_item;
    public static final int t_cam1_l_only_camera_view = com.deng.zndj.R.layout.tuya_t_cam1_l_only_camera_view;
    public static final int t_cam1_l_only_direction_view = com.deng.zndj.R.layout.tuya_t_cam1_l_only_direction_view;
    public static final int wifiCredentialsPage = com.deng.zndj.R.layout.tuya_wifi_credentials_page;
}

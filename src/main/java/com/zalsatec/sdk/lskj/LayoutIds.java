/*
 * Named constants for the layout ids these screens inflate. Each field copies one R.layout id, so
 * call sites stay the same when a layout is renamed, as long as the field is updated. Naming mixes
 * camelCase and snake_case fields. Several fields with similar names point at different layouts,
 * so pick by the resource, not the name.
 */
package com.zalsatec.sdk.lskj;

import com.deng.zndj.R;

/**
 * Layouts of the infrared-remote screens.
 */
public final class LayoutIds {
    public static final int activityAddType = R.layout.yk_activity_add_type;
    public static final int activityAirControl = R.layout.yk_activity_air_control;
    public static final int activityBrandList = R.layout.yk_activity_brand_list;
    public static final int activityCurtain = R.layout.yk_activity_curtain;
    public static final int activityInfoList = R.layout.yk_activity_info_list;
    public static final int activityMatch = R.layout.yk_activity_match;
    public static final int activitySelectInfoList = R.layout.yk_activity_select_info_list;
    public static final int activitySetScene = R.layout.yk_activity_set_scene;
    public static final int activitySetting = R.layout.yk_activity_setting;
    public static final int activityWifiConfig = R.layout.yk_activity_wifi_config;
    public static final int activityWifiDeviceControl = R.layout.yk_activity_wifi_device_control;
    public static final int activity_airer_control = R.layout.yk_activity_airer_control;
    public static final int activity_control_tv = R.layout.yk_activity_control_tv;
    /**
     * deleteDialog and dialogDeleteConfirm are two distinct layouts.
     */
    public static final int deleteDialog = R.layout.yk_delete_dialog;
    public static final int deviceListLayout = R.layout.yk_device_list_layout;
    public static final int deviceTypeItem = R.layout.yk_device_type_item;
    /**
     * dialogAlias and dialogDeviceAlias refer to separate layouts.
     */
    public static final int dialogAlias = R.layout.yk_dialog_alias;
    public static final int dialogControlSetting = R.layout.yk_dialog_control_setting;
    public static final int dialogDeleteConfirm = R.layout.yk_dialog_delete_confirm;
    public static final int dialogDeviceAlias = R.layout.yk_dialog_device_alias;
    /**
     * dialogEditName and editNameDialog are different layouts, as are nameDialog and dialogRename.
     */
    public static final int dialogEditName = R.layout.yk_dialog_edit_name;
    public static final int dialogKeyCode = R.layout.yk_dialog_key_code;
    public static final int dialogKeyGrid = R.layout.yk_dialog_key_grid;
    /**
     * dialogLearning and dialog_learning are two names for the same layout, yk_dialog_learning.
     * Changing one reference does not change the other field.
     */
    public static final int dialogLearning = R.layout.yk_dialog_learning;
    public static final int dialogRename = R.layout.yk_dialog_rename;
    public static final int dialog_learning = R.layout.yk_dialog_learning;
    /**
     * dialog_rename_key, renameDialog and yk_layout_rename each point at their own layout.
     */
    public static final int dialog_rename_key = R.layout.yk_dialog_rename_key;
    public static final int editNameDialog = R.layout.yk_edit_name_dialog;
    public static final int fanControl = R.layout.yk_fan_control;
    public static final int item_device = R.layout.yk_item_device;
    public static final int item_remote_control = R.layout.yk_item_remote_control;
    public static final int item_select_info = R.layout.yk_item_select_info;
    public static final int item_study_key = R.layout.yk_item_study_key;
    public static final int labelItem = R.layout.yk_label_item;
    /**
     * learningDialog is yk_learning_dialog, a separate layout from yk_dialog_learning.
     */
    public static final int learningDialog = R.layout.yk_learning_dialog;
    public static final int nameDialog = R.layout.yk_name_dialog;
    public static final int popup_device_menu = R.layout.yk_popup_device_menu;
    public static final int remoteItem = R.layout.yk_remote_item;
    public static final int renameDialog = R.layout.yk_rename_dialog;
    public static final int studyActivity = R.layout.yk_study_activity;
    public static final int studyModeDialog = R.layout.yk_study_mode_dialog;
    /**
     * Fields that already start with yk_ map to resources with a doubled yk_yk_ prefix.
     */
    public static final int yk_activity_study_control = R.layout.yk_yk_activity_study_control;
    public static final int yk_layout_learning = R.layout.yk_yk_layout_learning;
    public static final int yk_layout_rename = R.layout.yk_yk_layout_rename;
}

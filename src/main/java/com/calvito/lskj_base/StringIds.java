/*
 * Gathers Android string resource IDs from the generated R class of the com.deng.zndj package
 * under shorter names, so code in this package can refer to them without importing that R class.
 * Each field holds only an int ID, not the text itself; the text is looked up at run time through
 * Android resources, for example with Context.getString, in the device's current locale.
 */
package com.calvito.lskj_base;

import com.deng.zndj.R;

/** Strings of the base screens and dialogs. */
public final class StringIds {
    /**
     * The value is whatever ID the resource build assigns to base_all_devices, so it can differ
     * between builds; pass it to a resource lookup rather than storing the number in persistent
     * data.
     */
    public static final int allDevices = R.string.base_all_devices;
    public static final int brightnessAdd = R.string.base_brightness_add;
    public static final int brightnessLabel = R.string.base_brightness_label;
    public static final int brightnessReduce = R.string.base_brightness_reduce;
    public static final int cctCool = R.string.base_cct_cool;
    public static final int cctLabel = R.string.base_cct_label;
    public static final int cctNeutral = R.string.base_cct_neutral;
    public static final int cctWarm = R.string.base_cct_warm;
    /**
     * Most names here mirror their resource with the base_ prefix dropped and the rest in camel
     * case, so each new string resource needs a matching field written here by hand.
     */
    public static final int curtainPrefix = R.string.base_curtain_prefix;
    public static final int defaultDeviceName = R.string.base_default_device_name;
    public static final int deleteUserFailed = R.string.base_delete_user_failed;
    public static final int deleteUserSuccess = R.string.base_delete_user_success;
    public static final int deletingUser = R.string.base_deleting_user;
    public static final int deviceNamePrefix = R.string.base_device_name_prefix;
    public static final int devicePrefix = R.string.base_device_prefix;
    /**
     * Each empty-list ID pairs by name with a title ID further down, for example emptyGroupList
     * with titleGroupList.
     */
    public static final int emptyB3DeviceList = R.string.base_empty_b3_device_list;
    public static final int emptyDeviceList = R.string.base_empty_device_list;
    public static final int emptyExtraSceneList = R.string.base_empty_extra_scene_list;
    public static final int emptyGroupList = R.string.base_empty_group_list;
    public static final int emptyOtherDeviceList = R.string.base_empty_other_device_list;
    public static final int emptySceneList = R.string.base_empty_scene_list;
    public static final int floatPermissionMessage = R.string.base_float_permission_message;
    public static final int gatewayNotFound = R.string.base_gateway_not_found;
    public static final int multiDevicePrefix = R.string.base_multi_device_prefix;
    public static final int negativeButton = R.string.base_negative_button;
    /**
     * Unlike most fields, this one and txt_sn keep the resource's underscore spelling after
     * dropping base_.
     */
    public static final int not_support_type = R.string.base_not_support_type;
    public static final int offlineHint = R.string.base_offline_hint;
    public static final int positiveButton = R.string.base_positive_button;
    public static final int rgb = R.string.base_rgb;
    public static final int sceneBrightnessPrefix = R.string.base_scene_brightness_prefix;
    public static final int scenePrefix = R.string.base_scene_prefix;
    public static final int socketPrefix = R.string.base_socket_prefix;
    public static final int statusOff = R.string.base_status_off;
    public static final int statusOn = R.string.base_status_on;
    public static final int switchPrefix = R.string.base_switch_prefix;
    public static final int tapAgainToDelete = R.string.base_tap_again_to_delete;
    public static final int titleB3DeviceList = R.string.base_title_b3_device_list;
    public static final int titleDeviceList = R.string.base_title_device_list;
    public static final int titleExtraSceneList = R.string.base_title_extra_scene_list;
    public static final int titleGroupList = R.string.base_title_group_list;
    public static final int titleOtherDeviceList = R.string.base_title_other_device_list;
    public static final int titleSceneList = R.string.base_title_scene_list;
    public static final int txt_sn = R.string.base_txt_sn;
    /**
     * These flag entries point to separate resources from updateFailed and updateSuccess, so
     * editing the text of one leaves the other unchanged.
     */
    public static final int updateFailFlag = R.string.base_update_fail_flag;
    public static final int updateFailed = R.string.base_update_failed;
    public static final int updateSuccess = R.string.base_update_success;
    public static final int updateSuccessFlag = R.string.base_update_success_flag;
    /**
     * From here the fields are no longer in alphabetical order; the order has no effect, since
     * each constant is set independently of the others.
     */
    public static final int updating = R.string.base_updating;
    public static final int updateLatest = R.string.base_update_latest;
    public static final int updateNew = R.string.base_update_new;
    public static final int updateDownload = R.string.base_update_download;
    public static final int updateCheckFailed = R.string.base_update_check_failed;
}

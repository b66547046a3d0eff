/*
 * Gives the camera-platform screens a single source of resource ids. Each nested class mirrors the
 * same-named nested class of com.deng.zndj.R, and each field copies the id of the same name, so
 * code reads AppResources.layout.x just as it would read R.layout.x. Every value is read from that
 * R, so a resource renamed or removed there breaks compilation here rather than failing at run
 * time.
 */
package com.lorreno.demo;

/** Resources of the camera-platform screens, in the app's one table. */
public final class AppResources {
    /**
     * Layout resource ids, the kind LayoutInflater.inflate and setContentView take.
     */
    public static final class layout {
        public static final int activity_device_detail_lc = com.deng.zndj.R.layout.activity_device_detail_lc;
        public static final int activity_manage_device_list_lc = com.deng.zndj.R.layout.activity_manage_device_list_lc;
        public static final int fragment_device_add_lc = com.deng.zndj.R.layout.fragment_device_add_lc;
        public static final int item_device_list_lc = com.deng.zndj.R.layout.item_device_list_lc;
        public static final int item_select_list_lc = com.deng.zndj.R.layout.item_select_list_lc;
        public static final int layout_item_step = com.deng.zndj.R.layout.layout_item_step;
        public static final int lc_dialog_bind_ing = com.deng.zndj.R.layout.lc_dialog_bind_ing;
        public static final int lc_dialog_user_bind = com.deng.zndj.R.layout.lc_dialog_user_bind;
    }
    /**
     * View ids for findViewById, which returns null when the searched hierarchy holds no view with
     * that id. The same id may appear in several layouts, so the root searched decides which view
     * is found.
     */
    public static final class id {
        public static final int authCodeEdit = com.deng.zndj.R.id.authCodeEdit;
        public static final int authCodeNotice = com.deng.zndj.R.id.authCodeNotice;
        public static final int bind = com.deng.zndj.R.id.bind;
        public static final int btn_cancel = com.deng.zndj.R.id.btn_cancel;
        public static final int cb_is_reverse = com.deng.zndj.R.id.cb_is_reverse;
        public static final int cb_step_item = com.deng.zndj.R.id.cb_step_item;
        public static final int getAuthCode = com.deng.zndj.R.id.getAuthCode;
        public static final int img_video_device = com.deng.zndj.R.id.img_video_device;
        public static final int iv_device_add = com.deng.zndj.R.id.iv_device_add;
        public static final int iv_device_img = com.deng.zndj.R.id.iv_device_img;
        public static final int iv_device_tip = com.deng.zndj.R.id.iv_device_tip;
        public static final int iv_is_select = com.deng.zndj.R.id.iv_is_select;
        public static final int iv_return = com.deng.zndj.R.id.iv_return;
        public static final int ll_alarm_image = com.deng.zndj.R.id.ll_alarm_image;
        public static final int ll_alarm_video = com.deng.zndj.R.id.ll_alarm_video;
        public static final int ll_led = com.deng.zndj.R.id.ll_led;
        public static final int ll_no_device = com.deng.zndj.R.id.ll_no_device;
        public static final int ll_rename = com.deng.zndj.R.id.ll_rename;
        public static final int ll_sdcard = com.deng.zndj.R.id.ll_sdcard;
        public static final int lv_manage_device_list = com.deng.zndj.R.id.lv_manage_device_list;
        public static final int ptr_lc_manage = com.deng.zndj.R.id.ptr_lc_manage;
        public static final int sc_dynamic_check = com.deng.zndj.R.id.sc_dynamic_check;
        public static final int sc_led = com.deng.zndj.R.id.sc_led;
        /**
         * step_1, step_2 and step_3 are separate ids. Code that goes through them must name each
         * one, because generated ids are not guaranteed to be consecutive.
         */
        public static final int step_1 = com.deng.zndj.R.id.step_1;
        public static final int step_2 = com.deng.zndj.R.id.step_2;
        public static final int step_3 = com.deng.zndj.R.id.step_3;
        public static final int tv_alarm_video_num = com.deng.zndj.R.id.tv_alarm_video_num;
        public static final int tv_bindTime = com.deng.zndj.R.id.tv_bindTime;
        public static final int tv_device_name = com.deng.zndj.R.id.tv_device_name;
        public static final int tv_display_name = com.deng.zndj.R.id.tv_display_name;
        public static final int tv_play = com.deng.zndj.R.id.tv_play;
        public static final int tv_return = com.deng.zndj.R.id.tv_return;
        public static final int tv_show_tip = com.deng.zndj.R.id.tv_show_tip;
        public static final int tv_step_content = com.deng.zndj.R.id.tv_step_content;
        public static final int tv_unbind = com.deng.zndj.R.id.tv_unbind;
        public static final int tv_wifi = com.deng.zndj.R.id.tv_wifi;
        public static final int vp_add_devices = com.deng.zndj.R.id.vp_add_devices;
    }
    /**
     * String resource ids, for getString or TextView.setText(int). The text itself lives in the
     * resource files, so translations change it without touching this class.
     */
    public static final class string {
        public static final int bind_user_notice = com.deng.zndj.R.string.bind_user_notice;
        public static final int cancel_txt = com.deng.zndj.R.string.cancel_txt;
        public static final int confirm = com.deng.zndj.R.string.confirm;
        public static final int hint_analysis_failed = com.deng.zndj.R.string.hint_analysis_failed;
        public static final int hint_input_pwd_to_short = com.deng.zndj.R.string.hint_input_pwd_to_short;
        public static final int hint_txt = com.deng.zndj.R.string.hint_txt;
        public static final int hint_your_pwd_empty = com.deng.zndj.R.string.hint_your_pwd_empty;
        public static final int lc_add_done = com.deng.zndj.R.string.lc_add_done;
        public static final int lc_add_view_check_device_state = com.deng.zndj.R.string.lc_add_view_check_device_state;
        public static final int lc_add_view_check_login_state = com.deng.zndj.R.string.lc_add_view_check_login_state;
        public static final int lc_add_view_location_permission = com.deng.zndj.R.string.lc_add_view_location_permission;
        public static final int lc_add_view_other_bind_must_delete = com.deng.zndj.R.string.lc_add_view_other_bind_must_delete;
        public static final int lc_cancel_txt = com.deng.zndj.R.string.lc_cancel_txt;
        public static final int lc_config_failed = com.deng.zndj.R.string.lc_config_failed;
        /**
         * Spellings such as lc_deivice_offline and lc_name_unalbe_null must stay exactly as they
         * are here, because each name has to equal a field of R.
         */
        public static final int lc_deivice_offline = com.deng.zndj.R.string.lc_deivice_offline;
        public static final int lc_device_detail_delete_success = com.deng.zndj.R.string.lc_device_detail_delete_success;
        public static final int lc_device_detail_deleting = com.deng.zndj.R.string.lc_device_detail_deleting;
        public static final int lc_device_detail_if_continue_delete_device = com.deng.zndj.R.string.lc_device_detail_if_continue_delete_device;
        public static final int lc_device_detail_rename_device = com.deng.zndj.R.string.lc_device_detail_rename_device;
        public static final int lc_device_list_code_unable_null = com.deng.zndj.R.string.lc_device_list_code_unable_null;
        public static final int lc_device_list_user_bind_title = com.deng.zndj.R.string.lc_device_list_user_bind_title;
        public static final int lc_dialog_continue = com.deng.zndj.R.string.lc_dialog_continue;
        public static final int lc_dialog_know = com.deng.zndj.R.string.lc_dialog_know;
        public static final int lc_dialog_titel_tip = com.deng.zndj.R.string.lc_dialog_titel_tip;
        public static final int lc_error_code_op1009 = com.deng.zndj.R.string.lc_error_code_op1009;
        public static final int lc_exit = com.deng.zndj.R.string.lc_exit;
        public static final int lc_login_fail = com.deng.zndj.R.string.lc_login_fail;
        public static final int lc_login_net_error_try = com.deng.zndj.R.string.lc_login_net_error_try;
        public static final int lc_name_unalbe_null = com.deng.zndj.R.string.lc_name_unalbe_null;
        public static final int lc_offline = com.deng.zndj.R.string.lc_offline;
        public static final int lc_online = com.deng.zndj.R.string.lc_online;
        public static final int lc_rename_fail = com.deng.zndj.R.string.lc_rename_fail;
        public static final int lc_save = com.deng.zndj.R.string.lc_save;
        public static final int lc_scan = com.deng.zndj.R.string.lc_scan;
        public static final int lc_try_again = com.deng.zndj.R.string.lc_try_again;
        public static final int le_device_detail_delete_sd_tip = com.deng.zndj.R.string.le_device_detail_delete_sd_tip;
        public static final int live_play_name = com.deng.zndj.R.string.live_play_name;
        public static final int local_records_name = com.deng.zndj.R.string.local_records_name;
        public static final int next_step_txt = com.deng.zndj.R.string.next_step_txt;
    }
    /**
     * Colour resource ids, not colours. Resolve them through the resources before drawing, because
     * the id itself is not an ARGB value.
     */
    public static final class color {
        public static final int colorPrimary = com.deng.zndj.R.color.colorPrimary;
        public static final int colorPrimaryDark = com.deng.zndj.R.color.colorPrimaryDark;
        public static final int txt_grey = com.deng.zndj.R.color.txt_grey;
    }
    /**
     * Drawable resource ids, for setImageResource or for fetching the drawable from the resources.
     */
    public static final class drawable {
        public static final int step_default_a = com.deng.zndj.R.drawable.step_default_a;
        public static final int step_default_b = com.deng.zndj.R.drawable.step_default_b;
    }
    /**
     * StepView is the attribute array to pass to obtainStyledAttributes, and the ints below are
     * indices into the TypedArray that call returns. Each must therefore be read from that same
     * array and not from one obtained with another.
     */
    public static final class styleable {
        /**
         * This is the same array object as R's, not a copy, so writing into it would change R's
         * array as well.
         */
        public static final int[] StepView = com.deng.zndj.R.styleable.StepView;
        /**
         * These are positions within StepView. Removing an attribute from that declaration can
         * shift the others, which is why they are read through these names and never as literal
         * numbers.
         */
        public static final int StepView_stepCheck = com.deng.zndj.R.styleable.StepView_stepCheck;
        public static final int StepView_stepContent = com.deng.zndj.R.styleable.StepView_stepContent;
        public static final int StepView_stepNum = com.deng.zndj.R.styleable.StepView_stepNum;
    }
}

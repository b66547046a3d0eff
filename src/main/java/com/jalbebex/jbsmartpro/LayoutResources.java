/*
 * Maps layout names to int IDs so code can pass them where Android expects a layout, as the music
 * adapters do with LayoutInflater.inflate. Every value is a literal, so each must equal the ID the
 * build's resource table gives that layout; a mismatch inflates a different layout or fails the
 * lookup. Values rise in declaration order but with gaps, so not every ID in the range has a name
 * here. The class is final and holds only static constants, so it cannot be subclassed and needs
 * no instance.
 */
package com.jalbebex.jbsmartpro;

public final class LayoutResources {
    /**
     * The abc_ group runs in steps of one with no gaps, from this value up through abc_tooltip.
     */
    public static final int abc_action_bar_title_item = 2131427328;
    public static final int abc_action_bar_up_container = 2131427329;
    public static final int abc_action_menu_item_layout = 2131427330;
    public static final int abc_action_menu_layout = 2131427331;
    public static final int abc_action_mode_bar = 2131427332;
    public static final int abc_action_mode_close_item_material = 2131427333;
    public static final int abc_activity_chooser_view = 2131427334;
    public static final int abc_activity_chooser_view_list_item = 2131427335;
    public static final int abc_alert_dialog_button_bar_material = 2131427336;
    public static final int abc_alert_dialog_material = 2131427337;
    public static final int abc_alert_dialog_title_material = 2131427338;
    public static final int abc_dialog_title_material = 2131427339;
    public static final int abc_expanded_menu_layout = 2131427340;
    public static final int abc_list_menu_item_checkbox = 2131427341;
    public static final int abc_list_menu_item_icon = 2131427342;
    public static final int abc_list_menu_item_layout = 2131427343;
    public static final int abc_list_menu_item_radio = 2131427344;
    public static final int abc_popup_menu_header_item_layout = 2131427345;
    public static final int abc_popup_menu_item_layout = 2131427346;
    public static final int abc_screen_content_include = 2131427347;
    public static final int abc_screen_simple = 2131427348;
    public static final int abc_screen_simple_overlay_action_mode = 2131427349;
    public static final int abc_screen_toolbar = 2131427350;
    public static final int abc_search_dropdown_item_icons_2line = 2131427351;
    public static final int abc_search_view = 2131427352;
    public static final int abc_select_dialog_material = 2131427353;
    public static final int abc_tooltip = 2131427354;

    /**
     * After abc_tooltip the value jumps by 81, the first of several gaps where IDs in the range
     * have no constant in this class.
     */
    public static final int activity_statrt = 2131427435;

    public static final int activity_updategw = 2131427453;

    public static final int alarm_list_item = 2131427460;

    public static final int alarm_set_popwind = 2131427461;

    public static final int alert_dialog = 2131427462;

    public static final int app_msg = 2131427464;

    public static final int base_appcompat_activity = 2131427467;

    public static final int base_container = 2131427468;

    public static final int base_dialog_code = 2131427469;

    public static final int base_dialog_loading = 2131427470;

    public static final int base_dialog_rename = 2131427471;

    public static final int base_dialog_select_curtain_type = 2131427472;

    public static final int base_dialog_switch_select_device = 2131427473;

    public static final int base_item_device_on_switch_list = 2131427474;

    public static final int base_update_dialog = 2131427476;

    public static final int ble_activity_main = 2131427477;

    public static final int camera = 2131427484;

    /**
     * The two cube_ptr_ entries are consecutive, and the design_ group follows straight on.
     */
    public static final int cube_ptr_classic_default_header = 2131427487;

    public static final int cube_ptr_simple_loading = 2131427488;

    /**
     * The design_ entries run in steps of one from here through design_text_input_password_icon.
     */
    public static final int design_bottom_navigation_item = 2131427489;

    public static final int design_bottom_sheet_dialog = 2131427490;

    public static final int design_layout_snackbar = 2131427491;

    public static final int design_layout_snackbar_include = 2131427492;

    public static final int design_layout_tab_icon = 2131427493;

    public static final int design_layout_tab_text = 2131427494;

    public static final int design_menu_item_action_area = 2131427495;

    public static final int design_navigation_item = 2131427496;

    public static final int design_navigation_item_header = 2131427497;

    public static final int design_navigation_item_separator = 2131427498;

    public static final int design_navigation_item_subheader = 2131427499;

    public static final int design_navigation_menu = 2131427500;

    public static final int design_navigation_menu_item = 2131427501;

    public static final int design_text_input_password_icon = 2131427502;

    /**
     * This and its _copy partner follow straight on from the design_ group, the copy one value
     * higher.
     */
    public static final int device_list_item_tmp = 2131427503;

    public static final int device_list_item_tmp_copy = 2131427504;

    /**
     * The dialog_ entries are spread out, with gaps of up to 19 between neighbours.
     */
    public static final int dialog_grid = 2131427523;

    public static final int dialog_list = 2131427535;

    public static final int dialog_member_list = 2131427538;

    public static final int dialog_music_list2 = 2131427540;

    public static final int dialog_view = 2131427559;

    public static final int eq_setting_popview = 2131427565;

    /**
     * The fragment_ entries run mostly in steps of one from here, broken by small gaps before
     * fragment_effect and fragment_setting.
     */
    public static final int fragment_alarm = 2131427571;

    public static final int fragment_alarm_play = 2131427572;

    public static final int fragment_ble_scene = 2131427573;

    public static final int fragment_capture = 2131427574;

    public static final int fragment_card = 2131427575;

    /**
     * fragment_connection_copy has no uncopied partner in this class, unlike the later _copy
     * layouts.
     */
    public static final int fragment_connection_copy = 2131427576;

    public static final int fragment_effect = 2131427579;

    /**
     * The fm_classify layouts come as classify, second and three, each followed by its own
     * list-item layout one value higher; fm_list and fm_list_item repeat the pattern.
     */
    public static final int fragment_fm_classify = 2131427580;

    public static final int fragment_fm_classify_for_play_list_item = 2131427581;

    public static final int fragment_fm_classify_second = 2131427582;

    public static final int fragment_fm_classify_second_list_item = 2131427583;

    public static final int fragment_fm_classify_three = 2131427584;

    public static final int fragment_fm_classify_three_list_item = 2131427585;

    public static final int fragment_fm_list = 2131427586;

    public static final int fragment_fm_list_item = 2131427587;

    /**
     * Each _copy constant from here on sits one above its uncopied partner: fm_play, light, main
     * and music_play.
     */
    public static final int fragment_fm_play = 2131427588;

    public static final int fragment_fm_play_copy = 2131427589;

    public static final int fragment_light = 2131427590;

    public static final int fragment_light_copy = 2131427591;

    public static final int fragment_main = 2131427592;

    public static final int fragment_main_copy = 2131427593;

    public static final int fragment_music_play = 2131427594;

    public static final int fragment_music_play_copy = 2131427595;

    public static final int fragment_music_push = 2131427596;

    /**
     * fragment_setting comes four above fragment_music_push; the rest of the fragment_ group and
     * function_gridview_item then run consecutively.
     */
    public static final int fragment_setting = 2131427600;

    public static final int fragment_sight = 2131427601;
    public static final int fragment_whitelight = 2131427602;

    public static final int fragment_yaoyiyao = 2131427603;

    public static final int function_gridview_item = 2131427604;

    /**
     * include_viewpager and item_pre_explv_child stand alone, with wide gaps on either side.
     */
    public static final int include_viewpager = 2131427614;

    public static final int item_pre_explv_child = 2131427669;

    public static final int layout_16 = 2131427698;

    /**
     * layout_color_picker and layout_edit_text are consecutive, and le_process_view and
     * mapcolor_pop skip one value before the md_ run.
     */
    public static final int layout_color_picker = 2131427700;

    public static final int layout_edit_text = 2131427701;

    public static final int le_process_view = 2131427703;

    public static final int mapcolor_pop = 2131427704;

    /**
     * The md_ entries, covering dialogs, list items, a preference layout and stubs, run in steps
     * of one from here to md_stub_titleframe_lesspadding.
     */
    public static final int md_dialog_basic = 2131427705;

    public static final int md_dialog_basic_check = 2131427706;

    public static final int md_dialog_colorchooser = 2131427707;

    public static final int md_dialog_custom = 2131427708;

    public static final int md_dialog_input = 2131427709;

    public static final int md_dialog_input_check = 2131427710;

    public static final int md_dialog_list = 2131427711;

    public static final int md_dialog_list_check = 2131427712;

    public static final int md_dialog_progress = 2131427713;

    public static final int md_dialog_progress_indeterminate = 2131427714;

    public static final int md_dialog_progress_indeterminate_horizontal = 2131427715;

    public static final int md_listitem = 2131427716;

    public static final int md_listitem_multichoice = 2131427717;

    public static final int md_listitem_singlechoice = 2131427718;

    public static final int md_preference_custom = 2131427719;

    public static final int md_simplelist_item = 2131427720;

    public static final int md_stub_actionbuttons = 2131427721;

    public static final int md_stub_colorchooser_custom = 2131427722;

    public static final int md_stub_colorchooser_grid = 2131427723;

    public static final int md_stub_inputpref = 2131427724;

    public static final int md_stub_progress = 2131427725;

    public static final int md_stub_progress_indeterminate = 2131427726;

    public static final int md_stub_progress_indeterminate_horizontal = 2131427727;

    public static final int md_stub_titleframe = 2131427728;

    public static final int md_stub_titleframe_lesspadding = 2131427729;
    
    /**
     * Inflated by MusicListAdapter.getView for each new row; it must contain views with the IDs
     * that adapter looks up (index, name, author, time and the playing bar), or the holder gets
     * null fields.
     */
    public static final int music_list_item = 2131427730;

    /**
     * Inflated by SimpleMusicAdapter.getView; it needs the same views as music_list_item except
     * the time field, which that adapter never looks up.
     */
    public static final int music_list_item_copy = 2131427731;

    /**
     * The notification_ entries run in steps of one through notification_template_part_time.
     */
    public static final int notification_action = 2131427733;

    public static final int notification_action_tombstone = 2131427734;

    public static final int notification_media_action = 2131427735;

    public static final int notification_media_cancel_action = 2131427736;

    public static final int notification_template_big_media = 2131427737;

    public static final int notification_template_big_media_custom = 2131427738;

    public static final int notification_template_big_media_narrow = 2131427739;

    public static final int notification_template_big_media_narrow_custom = 2131427740;

    public static final int notification_template_custom_big = 2131427741;

    public static final int notification_template_icon_group = 2131427742;

    public static final int notification_template_lines_media = 2131427743;

    public static final int notification_template_media = 2131427744;

    public static final int notification_template_media_custom = 2131427745;

    public static final int notification_template_part_chronometer = 2131427746;

    public static final int notification_template_part_time = 2131427747;

    /**
     * The two pop_show_upgrade_ entries are consecutive, and popwin_supplier_list skips one value.
     */
    public static final int pop_show_upgrade_back = 2131427760;

    public static final int pop_show_upgrade_fail = 2131427761;

    public static final int popwin_supplier_list = 2131427763;

    /**
     * refresh_foot and refresh_header are consecutive, followed after one skipped value by the
     * three select_dialog_ entries.
     */
    public static final int refresh_foot = 2131427764;

    public static final int refresh_header = 2131427765;

    public static final int select_dialog_item_material = 2131427767;

    public static final int select_dialog_multichoice_material = 2131427768;

    public static final int select_dialog_singlechoice_material = 2131427769;

    /**
     * After another gap, the last four constants run consecutively to toast_layout.
     */
    public static final int sound_pop_windows = 2131427785;

    public static final int support_simple_spinner_dropdown_item = 2131427786;

    public static final int tb_munion_aditem = 2131427787;

    public static final int toast_layout = 2131427788;
}

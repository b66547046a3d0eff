/*
 * Maps short constant names onto the module's drawable resource ids, grouped by the power, switch,
 * check, group, home and step states they show.
 */
package cn.jaldano.simpleblesdk;

/**
 * Images of the module (plain placeholder shapes).
 */
public final class DrawableRes {
    /**
     * Power button backgrounds: a normal one plus separate pressed variants for the on and off
     * states.
     */
    public static final int BG_NORMAL = R.drawable.sble_bg_normal;
    public static final int BG_POWER_OFF_PRESSED = R.drawable.sble_bg_power_off_pressed;
    public static final int BG_POWER_ON_PRESSED = R.drawable.sble_bg_power_on_pressed;
    public static final int bg_btn_exit_share = R.drawable.sble_bg_btn_exit_share;
    public static final int bg_btn_scan = R.drawable.sble_bg_btn_scan;
    public static final int bg_cct_single = R.drawable.sble_bg_cct_single;
    /**
     * Switch backgrounds follow the same pattern of normal, off-pressed and on-pressed.
     */
    public static final int bg_switch_normal = R.drawable.sble_bg_switch_normal;
    public static final int bg_switch_off_pressed = R.drawable.sble_bg_switch_off_pressed;
    public static final int bg_switch_on_pressed = R.drawable.sble_bg_switch_on_pressed;
    /**
     * checked, unchecked, ic_checked, ic_unchecked and ic_nocheck are separate resources, so pick
     * the one the layout expects.
     */
    public static final int checked = R.drawable.sble_checked;
    public static final int device_low_btn_single_bg = R.drawable.sble_device_low_btn_single_bg;
    public static final int device_name_open_bg = R.drawable.sble_device_name_open_bg;
    public static final int editName = R.drawable.sble_edit_name;
    public static final int ic_checked = R.drawable.sble_ic_checked;
    public static final int ic_edit = R.drawable.sble_ic_edit;
    /**
     * Paired on/off and close/opened icons for groups and for the home control.
     */
    public static final int ic_group_off = R.drawable.sble_ic_group_off;
    public static final int ic_group_on = R.drawable.sble_ic_group_on;
    public static final int ic_home_close = R.drawable.sble_ic_home_close;
    public static final int ic_home_opened = R.drawable.sble_ic_home_opened;
    public static final int ic_nocheck = R.drawable.sble_ic_nocheck;
    public static final int ic_selected_all = R.drawable.sble_ic_selected_all;
    public static final int ic_sensor = R.drawable.sble_ic_sensor;
    /**
     * Step markers in two states, done and pending.
     */
    public static final int ic_step_done = R.drawable.sble_ic_step_done;
    public static final int ic_step_pending = R.drawable.sble_ic_step_pending;
    public static final int ic_unchecked = R.drawable.sble_ic_unchecked;
    public static final int ic_unselected_all = R.drawable.sble_ic_unselected_all;
    /**
     * Switch on and off images, distinct from the bg_switch backgrounds above.
     */
    public static final int switchOff = R.drawable.sble_switch_off;
    public static final int switchOn = R.drawable.sble_switch_on;
    public static final int unchecked = R.drawable.sble_unchecked;
}

/*
 * Gives the module's layout resource ids short names, covering activities, list rows, dialogs and
 * an on/off button.
 */
package cn.jaldano.simpleblesdk;

/**
 * Layouts of the module.
 */
public final class LayoutRes2 {
    /**
     * Activity layouts: group creation and lists, the BLE switch and sensor screens, resetting,
     * share settings and a debug screen.
     */
    public static final int ACTIVITY_NEW_SIMPLE_GROUP = R.layout.sble_activity_new_simple_group;
    public static final int activityBleSwitch = R.layout.sble_activity_ble_switch;
    public static final int activity_ble_sensor = R.layout.sble_activity_ble_sensor;
    public static final int activity_reset_tmall_genie = R.layout.sble_activity_reset_tmall_genie;
    public static final int activity_share_setting = R.layout.sble_activity_share_setting;
    public static final int activity_simple_ble_debug = R.layout.sble_activity_simple_ble_debug;
    public static final int activity_simple_group = R.layout.sble_activity_simple_group;
    /**
     * Row layouts for devices, groups, switches, sensors and reset steps.
     */
    public static final int bsdk_item_device = R.layout.sble_bsdk_item_device;
    /**
     * Layouts for the device control dialog and the more-functions dialog.
     */
    public static final int dialog_device_control = R.layout.sble_dialog_device_control;
    public static final int dialog_more_fun_control = R.layout.sble_dialog_more_fun_control;
    public static final int groupItem = R.layout.sble_group_item;
    public static final int itemBleSwitch = R.layout.sble_item_ble_switch;
    public static final int item_ble_sensor = R.layout.sble_item_ble_sensor;
    public static final int item_reset_step = R.layout.sble_item_reset_step;
    public static final int onOffButton = R.layout.sble_on_off_button;
}

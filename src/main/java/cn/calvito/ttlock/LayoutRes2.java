/*
 * Copies the lock screens' layout values from R.layout into constants. Most names just drop the
 * ttlock_ prefix, so the screens inflate their layouts through this class.
 */
package cn.calvito.ttlock;

/** Layouts of the lock screens. */
public final class LayoutRes2 {
    /**
     * These two use upper-case names for the password screen and its list item, while the other
     * entries keep the resource name without its prefix.
     */
    public static final int ACTIVITY_PWD_MANAGE = R.layout.ttlock_activity_pwd_manage;
    public static final int ITEM_PWD = R.layout.ttlock_item_pwd;
    /**
     * The only camel-case name here; it holds ttlock_activity_operate_log.
     */
    public static final int activityOperateLog = R.layout.ttlock_activity_operate_log;
    public static final int activity_add_ic_or_finger = R.layout.ttlock_activity_add_ic_or_finger;
    public static final int activity_card_manage = R.layout.ttlock_activity_card_manage;
    public static final int activity_edit = R.layout.ttlock_activity_edit;
    public static final int activity_lock = R.layout.ttlock_activity_lock;
    public static final int activity_lock_setting = R.layout.ttlock_activity_lock_setting;
    public static final int activity_send_key = R.layout.ttlock_activity_send_key;
    public static final int activity_send_pwd = R.layout.ttlock_activity_send_pwd;
    public static final int activity_ttlock = R.layout.ttlock_activity_ttlock;
    public static final int item_bluetooth_device = R.layout.ttlock_item_bluetooth_device;
    public static final int item_key = R.layout.ttlock_item_key;
    public static final int item_log = R.layout.ttlock_item_log;
    public static final int item_menu = R.layout.ttlock_item_menu;
    public static final int leone_layout_footview = R.layout.ttlock_leone_layout_footview;
    public static final int leone_pull_to_refresh = R.layout.ttlock_leone_pull_to_refresh;
}

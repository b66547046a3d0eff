/*
 * Copies thirteen drawable values from R.drawable into constants, dropping the ttlock_ prefix so
 * the lock screens can use short names such as ic_unlock. Each constant equals the R.drawable
 * field it names, so a new drawable needs both the resource and a line here.
 */
package cn.calvito.ttlock;

/** Drawables of the lock screens. */
public final class DrawableIds {
    public static final int bg_normal_mode = R.drawable.ttlock_bg_normal_mode;
    public static final int bg_setting_mode = R.drawable.ttlock_bg_setting_mode;
    public static final int ic_fingerprint = R.drawable.ttlock_ic_fingerprint;
    public static final int ic_ic_card = R.drawable.ttlock_ic_ic_card;
    public static final int ic_key_manage = R.drawable.ttlock_ic_key_manage;
    public static final int ic_link = R.drawable.ttlock_ic_link;
    public static final int ic_operate_log = R.drawable.ttlock_ic_operate_log;
    public static final int ic_pwd_manage = R.drawable.ttlock_ic_pwd_manage;
    public static final int ic_send_key = R.drawable.ttlock_ic_send_key;
    public static final int ic_send_pwd = R.drawable.ttlock_ic_send_pwd;
    public static final int ic_setting = R.drawable.ttlock_ic_setting;
    public static final int ic_unlock = R.drawable.ttlock_ic_unlock;
    public static final int ic_unlocked = R.drawable.ttlock_ic_unlocked;
}

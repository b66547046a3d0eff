/*
 * Callback that SettingFragment calls when its confirm dialog is accepted.
 */
package cn.calvito.lskj.activity.leftmenu.setting;

public interface OnSignOutListener {
    void onSignOut();
}

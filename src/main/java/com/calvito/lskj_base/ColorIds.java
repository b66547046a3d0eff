/*
 * Maps the base screens' colour resources to constants named by role: dialog button, online and
 * offline text, status bar and tab states. Each value is a resource id to resolve, not a colour
 * value.
 */
package com.calvito.lskj_base;

import com.deng.zndj.R;

/** Colours of the base screens and dialogs. */
public final class ColorIds {
    public static final int dialogButton = R.color.base_dialog_button;
    public static final int offlineText = R.color.base_offline_text;
    public static final int onlineText = R.color.base_online_text;
    public static final int statusBarColor = R.color.base_status_bar_color;
    public static final int tabNormalBg = R.color.base_tab_normal_bg;
    public static final int tabNormalText = R.color.base_tab_normal_text;
    public static final int tabSelectedText = R.color.base_tab_selected_text;
}

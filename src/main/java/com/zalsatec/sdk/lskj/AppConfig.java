/*
 * Named aliases for colour resource ids. Each field copies an R.color id, so changing a colour
 * means editing the resource, not this class.
 */
package com.zalsatec.sdk.lskj;

import com.deng.zndj.R;

/**
 * Theme colours of the infrared-remote screens.
 */
public final class AppConfig {
    public static final int colorAccent = R.color.yk_color_accent;
    public static final int statusBarColor = R.color.yk_status_bar_color;
    public static final int themeColor = R.color.yk_theme_color;
    public static final int titleColor = R.color.yk_title_color;
}

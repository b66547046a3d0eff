/*
 * Two style resource ids kept as constants; dialogStyle and dialogTheme point at separate styles.
 */
package com.zalsatec.sdk.lskj;

import com.deng.zndj.R;

/**
 * Dialog styles of the infrared-remote screens.
 */
public final class StyleRes2 {
    public static final int dialogStyle = R.style.yk_dialog_style;
    public static final int dialogTheme = R.style.yk_dialog_theme;
}

/*
 * Both methods forward unchanged to ThemeUtil.setThemeStatusBar, so any change to the colouring
 * there reaches every caller of these names.
 */
package cn.calvito.tools;

import android.app.Activity;

/** Other names for ThemeUtil's status-bar colouring (colorRes is a colour resource). */
public class StatusBarUtil {
    public static void setColor(Activity activity, int colorRes) {
        ThemeUtil.setThemeStatusBar(activity, colorRes);
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        ThemeUtil.setThemeStatusBar(activity, colorRes);
    }
}

/*
 * One static forwarder to ThemeUtil.setThemeStatusBar, taking the same activity and colour
 * resource.
 */
package cn.calvito.tools;

import android.app.Activity;

/** Another name for ThemeUtil's status-bar colouring. */
public class UiUtils {
    public static void setThemeStatusBar(Activity activity, int colorRes) {
        ThemeUtil.setThemeStatusBar(activity, colorRes);
    }
}

/*
 * Reads the display width in pixels from the context's resources; nothing is cached.
 */
package cn.calvito.tools;

import android.content.Context;

public class ScreenUtil {
    /** Screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

/*
 * Reads screen dimensions from the context's resources: the status bar height through a platform
 * dimension looked up by name, and the width and height from the display metrics.
 */
package cn.calvito.voice.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes in pixels, for placing the float ball.
 */
public class Utils {
    public static int getStatusHeight(Context context) {
        // getIdentifier returns 0 when no such resource exists, so the height falls back to 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}

/*
 * Converts sizes with the display metrics of the given context's resources. All four methods read
 * the same DisplayMetrics, so results follow the current configuration, including orientation for
 * width and height.
 */
package com.calvito.lskj_base.helper;

import android.content.Context;
import android.util.DisplayMetrics;

/** Converts dp to pixels and reads the screen size. */
public class DensityUtil {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. At density 2.75, 10dp gives
        // 27.5 + 0.5, cast to 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Screen height in pixels. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Dividing pixels by density gives dp, kept as a float: 1080 px / 2.75 is about 392.7 dp.
        return metrics.widthPixels / metrics.density;
    }
}

/*
 * Converts dp to whole pixels by display density; for example, 10 dp at density 2.5 gives 25.
 */
package cn.calvito.voice.new_version.util;

import android.content.Context;

public class DisplayUtils {
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}

/*
 * Converts dp to pixels and reads the screen width, both from the context's display metrics.
 */
package com.jalbebex.jbsmartpro;

import android.content.Context;

/**
 * Screen sizes for the playlist dialog.
 */
public class DisplayUtils {
    public static int dp2px(Context context, int dp) {
        // Example: 3 dp at density 1.5 is 4.5. Adding 0.5 gives 5.0, which truncates to 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The dialog's widest size: the screen width. */
    public static float getMaxWigthPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

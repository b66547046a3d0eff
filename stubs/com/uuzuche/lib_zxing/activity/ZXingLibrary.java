/* Stand-in for zxing-library's set-up call (not served by any registry): it only measured the screen for the scanner's frame, which the stand-in scanner has no use for. */
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {
    public static void initDisplayOpinion(Context context) {
    }
}

/*
 * Checks and requests the floating-window permission on one ROM. The check is the shared app-op
 * test in RomUtils. The request opens the ROM's app-security screen by action plus explicit
 * component.
 */
package com.calvito.lskj_base.helper.floatpermission.rom;

import android.content.Context;
import android.content.Intent;

/** Floating-window permission on this ROM before Android 6. */
public class MeizuUtils {

    public static boolean checkFloatWindowPermission(Context context) {
        return RomUtils.checkOp(context);
    }

    /** Opens the ROM's screen where the user grants the permission. */
    public static void applyPermission(Context context) {
        // This app's package name goes in the packageName extra of the intent.
        RomUtils.open(context, new Intent("com.meizu.safe.security.SHOW_APPSEC").setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity").putExtra("packageName", context.getPackageName()));
    }
}

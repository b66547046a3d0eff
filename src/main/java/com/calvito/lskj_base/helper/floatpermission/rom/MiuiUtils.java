/*
 * Checks and requests the floating-window permission on one ROM. The check is the shared app-op
 * test in RomUtils. The request opens the ROM's permission editor by action plus explicit
 * component.
 */
package com.calvito.lskj_base.helper.floatpermission.rom;

import android.content.Context;
import android.content.Intent;

/** Floating-window permission on this ROM before Android 6. */
public class MiuiUtils {

    public static boolean checkFloatWindowPermission(Context context) {
        return RomUtils.checkOp(context);
    }

    /** Opens the ROM's screen where the user grants the permission. */
    public static void applyPermission(Context context) {
        // This app's package name goes in the extra_pkgname extra, a different key from the one
        // the other helpers use.
        RomUtils.open(context, new Intent("miui.intent.action.APP_PERM_EDITOR").setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity").putExtra("extra_pkgname", context.getPackageName()));
    }
}

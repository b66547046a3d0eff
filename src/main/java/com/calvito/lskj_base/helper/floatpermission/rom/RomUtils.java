/*
 * Identifies the ROM from a system property and from Build fields, and gives the per-ROM helpers
 * two shared pieces. One is a reflective app-op check of the floating-window permission; the other
 * starts an intent in a new task. Every ROM test returns false rather than failing when its data
 * is absent.
 */
package com.calvito.lskj_base.helper.floatpermission.rom;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;

import java.lang.reflect.Method;

/** Tells the phone's ROM apart and holds what the ROM helpers share. */
public class RomUtils {

    public static boolean isMiui() {
        // A non-empty property means this ROM. Because getSystemProperty maps every failure to an
        // empty string, a failed lookup reads as not this ROM.
        return !getSystemProperty("ro.miui.ui.version.name").isEmpty();
    }

    public static boolean isMeizu() {
        // The build string is lower-cased before matching, so case does not matter. A null field
        // gives false.
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    public static boolean isHuawei() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("huawei");
    }

    public static boolean is360() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        // A null manufacturer becomes empty and so matches neither substring. Either substring
        // alone is enough.
        return manufacturer.contains("qiku") || manufacturer.contains("360");
    }

    static String getSystemProperty(String name) {
        try {
            // SystemProperties is not in the public SDK, so it is reached by reflection. Any
            // reflection error, or a null value, returns an empty string.
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String value = (String) get.invoke(null, name);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }

    /** The system-alert-window app op (24) for this app; true when it is allowed. */
    static boolean checkOp(Context context) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            // checkOp is also invoked reflectively, and its boxed result is unboxed for the
            // comparison. Outside an incoming binder call, Binder.getCallingUid() is this
            // process's own uid.
            return (Integer) checkOp.invoke(manager, 24, Binder.getCallingUid(), context.getPackageName())
                    == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            // If the reflective call fails, for example because the method is absent, the
            // permission is reported as granted.
            return true;
        }
    }

    /** Opens the ROM's permission screen named by the intent, in a new task. */
    static void open(Context context, Intent intent) {
        // NEW_TASK lets this start from a non-activity context such as a service or the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

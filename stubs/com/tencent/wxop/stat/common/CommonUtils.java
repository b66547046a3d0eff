// Stand-in for Tencent MTA statistics SDK (vendor SDK, not served by a registry): only the
// members that com.tencent.wxop.stat.event.BaseEvent calls.
package com.tencent.wxop.stat.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class CommonUtils {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mta", Context.MODE_PRIVATE);
    }

    public static boolean isStringValid(String s) {
        return s != null && s.trim().length() != 0;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The event counter, kept across runs. */
    public static synchronized Integer getNextIndex(Context context) {
        int next = prefs(context).getInt("idx", 0) + 1;
        prefs(context).edit().putInt("idx", next).apply();
        return next;
    }

    /** 1 until the first event of this install has been counted. */
    public static int getNewUserFlag(Context context) {
        return prefs(context).getInt("idx", 0) <= 1 ? 1 : 0;
    }

    /** Seconds between this clock and the server's, as last stored; 0 when none is known. */
    public static long getTimeDiff(Context context, boolean refresh) {
        return prefs(context).getLong("dts", 0);
    }
}

/* Stand-in for Tencent Bugly's crash reporter (an outside reporting service; not served by any registry): nothing is reported. */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}

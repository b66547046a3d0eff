// Stand-in for Tencent MTA statistics SDK (vendor SDK, not served by a registry): only the
// members that com.tencent.wxop.stat.event.BaseEvent calls.
package com.tencent.mid.lib.core.util;

public class MidUtil {
    /** A device id (mid) is valid when it is set and not all zeros. */
    public static boolean isMidValid(String mid) {
        return mid != null && mid.trim().length() > 0 && !mid.matches("0+");
    }
}

// Stand-in for the Gizwits Wi-Fi SDK's helper class (vendor SDK, not served by a registry): only
// dataMasking, which the config managers use to keep Wi-Fi keys out of the log.
package com.gizwits.gizwifisdk.api;

class Utils {
    /** Keeps the first and last char and masks the rest, e.g. "secret" gives "s****t". */
    static String dataMasking(String data) {
        if (data == null || data.length() <= 2) {
            return data == null ? null : "**".substring(0, data.length());
        }
        StringBuilder masked = new StringBuilder().append(data.charAt(0));
        for (int i = 1; i < data.length() - 1; i++) {
            masked.append('*');
        }
        return masked.append(data.charAt(data.length() - 1)).toString();
    }
}

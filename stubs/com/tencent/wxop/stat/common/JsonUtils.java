// Stand-in for Tencent MTA statistics SDK (vendor SDK, not served by a registry): only the
// members that com.tencent.wxop.stat.event.BaseEvent calls.
package com.tencent.wxop.stat.common;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /** Puts the value only when it is a non-empty string. */
    public static void jsonPut(JSONObject json, String key, String value) throws JSONException {
        if (CommonUtils.isStringValid(value)) {
            json.put(key, value);
        }
    }
}

/*
 * Asks the server for its time without a session and hands the response's "time" field to the
 * listener as a Long.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.TuyaApiParams;

public class ServerTimeRequest extends Business {

    private static final String TIME_API = "tuya.p.time.get";

    public void getServerTime(ResultListener<Long> listener) {
        TuyaApiParams apiParams = new TuyaApiParams(TIME_API, "1.0");
        apiParams.setSessionRequire(false);
        asyncRequest(apiParams, Long.class, "time", listener);
    }
}

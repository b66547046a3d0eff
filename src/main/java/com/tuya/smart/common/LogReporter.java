/*
 * Sends a block of log text as post field "data" to the "atop.m.log.report" API version "1.0"
 * without a session, reporting a Boolean result to the listener asynchronously.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;

public class LogReporter extends Business {
    private static String API_NAME = "atop.m.log.report";
    public void reportLog(String data, ResultListener<Boolean> listener) {
        ApiParams params = new ApiParams(API_NAME, "1.0");
        params.putPostData("data", data);
        params.setSessionRequire(false);
        asyncRequest(params, Boolean.class, listener);
    }

}

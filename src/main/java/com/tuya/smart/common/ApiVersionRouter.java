/*
 * Picks a request handler from the context's protocol version, trying 2.2, then 2.1, 2.0 and 1.1,
 * and the first check that passes handles the callback.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.common.utils.TuyaUtil;

public class ApiVersionRouter implements PvRequestDispatcher {

    private final PvContext context;

    public ApiVersionRouter(PvContext context) {
        this.context = context;
    }

    @Override
    public void handle(RequestCallback callback) {
        PvContext pvContext = context;
        String version = pvContext.getPvVersion();
        if (TuyaUtil.checkPvVersion(version, 2.2f)) {
            new PvV22Handler(pvContext).handle(callback);
        } else if (TuyaUtil.checkPvVersion(version, 2.1f)) {
            new PvV21Handler(pvContext).handle(callback);
        } else if (TuyaUtil.checkPvVersion(version, 2.0f)) {
            new PvV20Handler(pvContext).handle(callback);
        } else if (TuyaUtil.checkPvVersion(version, 1.1f)) {
            // When no check passes, nothing runs and the callback is never called.
            new PvV11Handler(pvContext).handle(callback);
        }
    }

}

// Stand-in for the vendor IR-remote SDK (a renamed copy of which is in src/main/java/com/calvirio; no registry serves it): the code-server calls.
package com.calvirio.sdk.ir;

public interface YkanIRInterface {
    void getDeviceType(String mac, YKanHttpListener listener);

    void getBrandsByType(String mac, int tid, YKanHttpListener listener);

    void getRemoteMatched(String mac, int brandId, int tid, YKanHttpListener listener);

    void getRemoteDetails(String mac, String rid, YKanHttpListener listener);
}

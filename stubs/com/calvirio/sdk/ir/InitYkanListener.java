// Stand-in for the vendor IR-remote SDK (a renamed copy of which is in src/main/java/com/calvirio; no registry serves it): the SDK-init callback.
package com.calvirio.sdk.ir;

public interface InitYkanListener {
    void onInitStart();

    void onInitFinish(int status, String message);
}

// Stand-in for the vendor IR-remote SDK (a renamed copy of which is in src/main/java/com/calvirio; no registry serves it): the learned-code callback.
package com.calvirio.sdk.wifi.listener;

import com.calvirio.sdk.model.DeviceDataStatus;

public interface LearnCodeListener {
    void didReceiveData(DeviceDataStatus status, String data);
}

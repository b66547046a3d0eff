// Stand-in for the vendor IR-remote SDK (a renamed copy of which is in src/main/java/com/calvirio; no registry serves it): the device types.
package com.calvirio.sdk.model;

import java.util.List;

public class DeviceTypeResult extends BaseResult {
    private final List<DeviceType> rs;

    public DeviceTypeResult(List<DeviceType> rs) {
        this.rs = rs;
    }

    public List<DeviceType> getRs() {
        return rs;
    }
}

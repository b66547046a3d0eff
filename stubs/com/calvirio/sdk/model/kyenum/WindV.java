// Stand-in for the vendor IR-remote SDK (a renamed copy of which is in src/main/java/com/calvirio; no registry serves it): an air-conditioner setting and its key in version-3 codes.
package com.calvirio.sdk.model.kyenum;

public enum WindV {
    ON("u1"), OFF("u0");

    private final String key;

    WindV(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}

// Stand-in for the vendor IR-remote SDK (a renamed copy of which is in src/main/java/com/calvirio; no registry serves it): an air-conditioner setting and its key in version-3 codes.
package com.calvirio.sdk.model.kyenum;

public enum Speed {
    S0("s0"), S1("s1"), S2("s2"), S3("s3");

    private final String key;

    Speed(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}

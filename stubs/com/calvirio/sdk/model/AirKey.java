// Stand-in for the vendor IR-remote SDK (a renamed copy of which is in src/main/java/com/calvirio; no registry serves it): one setting of an air conditioner: its index and value.
package com.calvirio.sdk.model;

import java.io.Serializable;

public class AirKey implements Serializable {
    private final int index;
    private final String value;

    public AirKey(int index, String value) {
        this.index = index;
        this.value = value;
    }

    public int getIndex() { return index; }
    public String getValue() { return value; }
}

// Stand-in for the vendor IR-remote SDK (a renamed copy of which is in src/main/java/com/calvirio; no registry serves it): a brand of a device type.
package com.calvirio.sdk.model;

import java.io.Serializable;

public class Brand implements Serializable {
    private int bid;
    private String name;

    public Brand(int bid, String name) {
        this.bid = bid;
        this.name = name;
    }

    public int getBid() { return bid; }
    public String getName() { return name; }
}

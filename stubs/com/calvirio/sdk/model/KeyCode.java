// Stand-in for the vendor IR-remote SDK (a renamed copy of which is in src/main/java/com/calvirio; no registry serves it): one key of a remote: its name and the code the blaster sends.
package com.calvirio.sdk.model;

import java.io.Serializable;

public class KeyCode implements Serializable {
    private String kn;
    private String src;

    public KeyCode(String kn, String src) {
        this.kn = kn;
        this.src = src;
    }

    public String getKn() { return kn; }
    public String getSrcCode() { return src; }
}

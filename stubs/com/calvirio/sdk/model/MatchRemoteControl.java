// Stand-in for the vendor IR-remote SDK (a renamed copy of which is in src/main/java/com/calvirio; no registry serves it): one match candidate of a brand (its test keys).
package com.calvirio.sdk.model;

import java.io.Serializable;
import java.util.HashMap;

public class MatchRemoteControl implements Serializable {
    private String rid;
    private String name;
    private String rmodel;
    private HashMap<String, KeyCode> rcCommand = new HashMap<>();

    public MatchRemoteControl(String rid, String name, String rmodel, HashMap<String, KeyCode> rcCommand) {
        this.rid = rid;
        this.name = name;
        this.rmodel = rmodel;
        this.rcCommand = rcCommand;
    }

    public String getRid() { return rid; }
    public String getName() { return name; }
    public String getRmodel() { return rmodel; }
    public HashMap<String, KeyCode> getRcCommand() { return rcCommand; }
}

// Stand-in for the vendor IR-remote SDK (a renamed copy of which is in src/main/java/com/calvirio; no registry serves it): the match candidates of a brand.
package com.calvirio.sdk.model;

import java.util.List;

public class MatchRemoteControlResult extends BaseResult {
    private final List<MatchRemoteControl> rs;

    public MatchRemoteControlResult(List<MatchRemoteControl> rs) {
        this.rs = rs;
    }

    public List<MatchRemoteControl> getRs() {
        return rs;
    }
}

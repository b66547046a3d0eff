// Stand-in for the vendor IR-remote SDK (a renamed copy of which is in src/main/java/com/calvirio; no registry serves it): reports the air-conditioner key fields chosen.
package com.calvirio.sdk.ir;

public interface OnAirClickListener {
    void onAirClick(String[] keyFields);
}

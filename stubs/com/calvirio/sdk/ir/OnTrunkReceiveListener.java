// Stand-in for the vendor IR-remote SDK (a renamed copy of which is in src/main/java/com/calvirio; no registry serves it): pass-through data from the blaster.
package com.calvirio.sdk.ir;

public interface OnTrunkReceiveListener {
    void onTrunkReceive(byte[] data);
}

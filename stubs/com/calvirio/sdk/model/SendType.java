// Stand-in for the vendor IR-remote SDK (a renamed copy of which is in src/main/java/com/calvirio; no registry serves it): how a code is sent.
package com.calvirio.sdk.model;

public enum SendType {
    Infrared, RadioFrequency, RadioFrequencySP, Trunk
}

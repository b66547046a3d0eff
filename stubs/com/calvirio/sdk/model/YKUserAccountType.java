// Stand-in for the vendor IR-remote SDK (a renamed copy of which is in src/main/java/com/calvirio; no registry serves it): account kinds.
package com.calvirio.sdk.model;

public enum YKUserAccountType {
    YKUserNormal, YKUserPhone, YKUserEmail
}

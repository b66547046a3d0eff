// Stand-in for the vendor IR-remote SDK (a renamed copy of which is in src/main/java/com/calvirio; no registry serves it): the settings of an air conditioner.
package com.calvirio.sdk.model;

public enum AirConCatogery {
    Power, Mode, Speed, Temp, WindUp, WindLeft, Sleep
}

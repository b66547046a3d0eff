// Stand-in for the vendor IR-remote SDK (a renamed copy of which is in src/main/java/com/calvirio; no registry serves it): the values of each air-conditioner setting in version-3 code keys (mode_speed_temp_windUp_windLeft_sleep).
package com.calvirio.sdk.model;

public class AirV3Constants {
    public static final String[] POWER = {"off", "on"};
    public static final String[] MODE = {"r", "h", "a", "w", "d"};
    public static final String[] SPEED = {"s0", "s1", "s2", "s3"};
    public static final String[] TEMP = {"16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30"};
    public static final String[] WINDU = {"u0", "u1"};
    public static final String[] WINDL = {"l0", "l1"};
    public static final String[] SLEEP = {"p0", "p1"};

    public static int getModeIndex(String mode) {
        for (int i = 0; i < MODE.length; i++) if (MODE[i].equals(mode)) return i;
        return MODE.length;
    }
}

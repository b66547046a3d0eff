/*
 * Gives the remote type ids device names by aliasing RemoteType's constants, so both classes
 * always carry the same numbers; TV_BOX is 10 and AIR_CONDITIONER is 7.
 */
package com.calvito.lskj_base.yk;

/**
 * Device-type ids of the infrared remotes (the code server's tids) by device.
 */
public class DeviceTypes {
    public static final int SET_TOP_BOX = RemoteType.TV_TYPE_1;
    public static final int TV = RemoteType.TV_TYPE_2;
    public static final int IPTV = RemoteType.TV_TYPE_3;
    public static final int TV_BOX = RemoteType.TV_TYPE_4;
    public static final int FAN = RemoteType.FAN;
    public static final int AIR_CONDITIONER = RemoteType.AIR_CONDITIONER;
}

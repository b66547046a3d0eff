/*
 * Holds the numeric type ids, which are not consecutive and skip 4, 5, 8 and 9.
 */
package com.calvito.lskj_base.yk;

/**
 * Device-type ids of the infrared remotes (the code server's tids) as the scene lists group them.
 */
public class RemoteType {
    public static final int TV_TYPE_1 = 1;
    public static final int TV_TYPE_2 = 2;
    public static final int TV_TYPE_3 = 3;
    /**
     * TV_TYPE_4 is 10, not 4; the number does not follow the name.
     */
    public static final int TV_TYPE_4 = 10;
    public static final int FAN = 6;
    public static final int AIR_CONDITIONER = 7;
}

/*
 * Holds one ping run's summary; minTime and maxTime start at sentinel values that PingUtil's
 * min/max helpers treat as unset.
 */
package com.tuya.smart.common;

public class PingResult {

    public static final int UNSET_MIN = 100000000;
    public static final int UNSET_MAX = -1;

    public int packetCount = 10;

    public String host;

    /**
     * 收到的包数
     */
    public int lostPackets;

    /**
     * 平均时间
     */
    public int avgDelay;

    /**
     * 最大时间
     */
    public int maxTime = UNSET_MAX;

    /**
     * 最小时间
     */
    public int minTime = UNSET_MIN;

}

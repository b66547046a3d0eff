/*
 * Six fixed integer event codes, kept as a public static array.
 */
package cn.calvito.le_android_sdk.common;

public class EventCodes {

    public static final int[] codes = {4001, 4002, 4003, 4004, 4006, 4007};
}

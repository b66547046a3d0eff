/*
 * Static fields shared by the whole process. Both stay null until assigned.
 */
package com.zalsatec.sdk.lskj.service;

/**
 * The blaster cloud session of the anonymous login (WifiDeviceManager sets it).
 */
public class SecurityListBinding {
    public static String uid;
    public static String token;
}

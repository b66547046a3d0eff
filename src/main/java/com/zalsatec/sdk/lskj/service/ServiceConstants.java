/*
 * Holds two shared mutable static strings, both starting empty.
 */
package com.zalsatec.sdk.lskj.service;

public class ServiceConstants {
    public static String defaultFirst = "";
    public static String defaultSecond = "";
}

/*
 * Holds a single global switch, enabled, which starts false and can be changed by any code.
 */
package com.calvito.lskj_base.config;

public class AppFlags {
    public static boolean enabled = false;
}

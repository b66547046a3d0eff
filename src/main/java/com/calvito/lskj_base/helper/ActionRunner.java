/*
 * Static hooks in which restart calls initialize and then finish, in that order; count is a
 * package-visible static that starts at 1.
 */
package com.calvito.lskj_base.helper;

public class ActionRunner {
    static int count = 1;

    public static void initialize() {
    }

    public static void finish() {
    }

    public static void restart() {
        initialize();
        finish();
    }

    public static void shutdown() {
    }
}

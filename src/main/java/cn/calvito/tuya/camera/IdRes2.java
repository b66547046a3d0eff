/*
 * Holds a single int constant, named as the default view identifier.
 */
package cn.calvito.tuya.camera;

public final class IdRes2 {
    public static final int defaultId = 2131690110;

}

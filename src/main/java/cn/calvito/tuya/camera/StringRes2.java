/*
 * Groups two int constants, named as string resources, for lookup by identifier.
 */
package cn.calvito.tuya.camera;

public final class StringRes2 {
    public final static int stringTitle = 2131755183;
    public final static int stringHint = 2131755189;


}

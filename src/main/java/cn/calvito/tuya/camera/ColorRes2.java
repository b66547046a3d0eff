/*
 * Groups three int constants, named as color resources, for lookup by identifier.
 */
package cn.calvito.tuya.camera;

public final class ColorRes2 {
    public static final int colorBackground = 2131099683;
    public static final int colorDivider = 2131099685;
    public static final int colorText = 2131099716;
}

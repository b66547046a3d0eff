/*
 * Holds two public integer constants, named as layouts, for other classes to reference.
 */
package cn.calvito.voice;

public final class LayoutRes2 {

    public static final int layoutPrimary = 2130903091;
    public static final int layoutSecondary = 2130903092;
}

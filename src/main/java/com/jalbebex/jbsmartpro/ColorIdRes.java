/*
 * Re-exports colour ids from R under the same names, so drawing code can reach them through this
 * class. The values always follow R.
 */
package com.jalbebex.jbsmartpro;

/**
 * Colour resource ids of the music lamp's screens.
 */
public final class ColorIdRes {
    public static final int theme_color = R.color.theme_color;
    public static final int seven_color = R.color.seven_color;
    public static final int toolbar_layout_color = R.color.toolbar_layout_color;
    public static final int bg_color = R.color.bg_color;
}

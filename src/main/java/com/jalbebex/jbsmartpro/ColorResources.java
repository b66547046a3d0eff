/*
 * Holds R's theme_color id unchanged, so the value always follows R.
 */
package com.jalbebex.jbsmartpro;

/**
 * Colour resource ids of the playlist rows.
 */
public final class ColorResources {
    public static final int theme_color = R.color.theme_color;
}

/*
 * The array is R's own array, and the two ints are indices into a TypedArray obtained with that
 * array.
 */
package com.jalbebex.jbsmartpro;

/**
 * RoundnessView's attributes.
 */
public final class StyleableIds {
    public static final int[] RoundnessView = R.styleable.RoundnessView;
    public static final int RoundnessView_wheel_radius = R.styleable.RoundnessView_wheel_radius;
    public static final int RoundnessView_wheel_color = R.styleable.RoundnessView_wheel_color;
}

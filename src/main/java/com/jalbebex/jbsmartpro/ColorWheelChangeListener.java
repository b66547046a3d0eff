/*
 * Implementers receive each newly picked colour as the single int argument.
 */
package com.jalbebex.jbsmartpro;

/**
 * Callback of ColorPicker: the colour picked on the wheel.
 */
public interface ColorWheelChangeListener {

    void onWheelColorChangle(int color);
}

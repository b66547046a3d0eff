/*
 * Single-method callback whose implementers receive the brightness as a float.
 */
package com.jalbebex.jbsmartpro;

/**
 * Callback of ColorYellowSeekBar: the brightness at the thumb (0..1).
 */
public interface LightValueChangeListener {

    void onVolueChange(float value);
}

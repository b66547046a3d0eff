/*
 * Implementers get both the colour and its value, so no brightness needs recomputing.
 */
package com.jalbebex.jbsmartpro;

/**
 * Callback of ColorSeekBar: the colour at the thumb and its HSV value (0..1).
 */
public interface HsvVolumeChangeListener {

    void onVolueChange(int color, float value);
}

/*
 * Callback interface that hands an int position to soundChangle.
 */
package com.jalbebex.jbsmartpro;

public interface SoundChangeListener {

    void soundChangle(int pos);
}

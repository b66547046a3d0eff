/*
 * Stateless callback contract. Colours are passed as int, and ColorStart carries no colour at all.
 */
package com.view;

/**
 * Told by RectColor when a touch starts, while it moves, and when it ends.
 */
public interface RectColorListener {
    void ColorStart();

    void ColorChanged(int color);

    void onColorStop(int color);
}

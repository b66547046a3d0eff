/*
 * Colours arrive as plain int values. The interface holds no state, and implementers decide what
 * each callback does.
 */
package com.view;

/**
 * Told by ColorPickerView2: the first move of a touch, each colour passed while moving, and the
 * colour committed in the centre.
 */
public interface ColorPickerListener {
    void isTouch();

    void onMoveChanged(int color);

    void colorChanged(int color);
}

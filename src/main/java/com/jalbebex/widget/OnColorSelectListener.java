/*
 * Single-method callback that passes an int color to its implementer.
 */
package com.jalbebex.widget;

public interface OnColorSelectListener {
	void onWheelColorChangle(int color);
}

/*
 * Callback taking a float; WhiteWheelColorView sends its HSV value, 0 to 1.
 */
package com.jalbebex.widget;

public interface OnWheelColorChangeListener {
	void onWheelColorChangle(float colorValue);
}

/*
 * Single-method callback that reports a float value to its implementer.
 */
package com.jalbebex.widget;

public interface OnSeekBarChangeListener{
	void onSeekBarChangle(float value);
}

/*
 * Maps coordinates from -1 to 1 onto pixel positions, using the width and height given earlier
 * through the setters.
 */
package com.jalbebex.widget;

class CoordinateMapper {
	
	private int width;
	private int height;
	
	public float getX(double x) {
		return getX((float)x);
	}

	public float getX(float x) {
		// Width is halved in integer arithmetic first, so with width 100, -1 gives 0 and 1 gives
		// 100.
		return width / 2 * (x + 1);
	}

	public float getY(double y) {
		return getY((float)y);
	}

	public float getY(float y) {
		return height / 2 * (y + 1);
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}

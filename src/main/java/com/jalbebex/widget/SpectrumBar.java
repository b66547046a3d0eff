/*
 * One bar of an animated spectrum. Its horizontal slot is fixed at construction, and its height
 * follows sin(progress·π) while update advances progress, which wraps between 0 and 1.
 */
package com.jalbebex.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

class SpectrumBar {
	private float progress;
	private final float velocity;
	private final int height;
	private final int left;
	private final int right;
	private final Rect rect;

	public SpectrumBar(int index, int spacing, int height, float velocity,
			int barSpacing) {
		this.height = height;
		this.velocity = velocity;
		int halfSpacing = barSpacing / 2;
		// With spacing 20, barSpacing 4 and index 2, left is 42 and right is 58.
		this.left = halfSpacing + spacing * index;
		this.right = spacing * (index + 1) - halfSpacing;
		this.rect = new Rect();
		rect.set(left, 0, right, height);
		progress = (float) Math.random();
	}

	public void draw(Canvas canvas, Paint paint) {
		float p = (float) Math.sin(progress * Math.PI);

		// At progress 0.5 the bar is full height; near 0 or 1 it shrinks to nothing.
		rect.set(left, (int) (height * (1f - p)), right, height);

		canvas.drawRect(rect, paint);
	}

	public void update(float delta) {
		progress += delta * velocity / height;
		// Floor wraps progress back into [0,1).
		progress = (float) (progress - Math.floor(progress));
	}
}

/*
 * Animation that grows a RoundnessView's drawn radius from wheelRadius by up to zoomNumber,
 * writing the view's fields directly and redrawing on each frame.
 */
package com.jalbebex.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class RoundnessAnimation extends Animation {
	private RoundnessView roundnessView;

	RoundnessAnimation(RoundnessView RoundnessView) {
		this.roundnessView = RoundnessView;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		// A frame at exactly time 1 is skipped.
		if (interpolatedTime < 1f) {
			roundnessView.animationRadius = roundnessView.wheelRadius
					+ roundnessView.zoomNumber * interpolatedTime;
			roundnessView.invalidate();
		}
	}
}

/*
 * Draws a filled circle with a radius and color taken from styled attributes, and can pulse it
 * with RoundnessAnimation. startAnimation(true) resets the pulse fields and runs the looping
 * pulse, which writes animationRadius on each frame; onDraw uses isAnimation to choose between the
 * resting and the animated radius. A click pulse grows and shrinks once, draws no grey outline,
 * and clears both flags when it ends.
 */
package com.jalbebex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.jalbebex.jbsmartpro.DimenIds;
import com.jalbebex.jbsmartpro.StyleableIds;

public class RoundnessView extends View {
	/**
	 * Resting radius in pixels, read by RoundnessAnimation.
	 */
	float wheelRadius;
	private int wheelColor;
	private Paint wheelPaint;
	/**
	 * Radius drawn while animating, rewritten on each frame by RoundnessAnimation.
	 */
	float animationRadius;
	/**
	 * isAnimation selects the animated radius; isClickAnimation also suppresses the outline ring.
	 */
	boolean isAnimation, isClickAnimation;
	private RoundnessAnimation barAnimation;
	/**
	 * Extra radius at the pulse's peak, one fifth of wheelRadius.
	 */
	float zoomNumber;
	private Paint linePaint;
	private float lineWidth;

	public RoundnessView(Context context) {
		super(context);
		init(null);
	}

	public RoundnessView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public RoundnessView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		final TypedArray a = getContext().obtainStyledAttributes(attrs,
				StyleableIds.RoundnessView);
		// Defaults are a 10-pixel radius and opaque green.
		wheelRadius = a.getDimension(StyleableIds.RoundnessView_wheel_radius, 10);
		wheelColor = a.getColor(StyleableIds.RoundnessView_wheel_color,
				0xFF00FF00);
		a.recycle();
		animationRadius = wheelRadius;
		// With radius 10 the pulse peaks at 12.
		zoomNumber = animationRadius * 0.2f;
		wheelPaint = new Paint();
		wheelPaint.setStyle(Paint.Style.FILL);
		wheelPaint.setAntiAlias(true);
		wheelPaint.setColor(wheelColor);
		barAnimation = new RoundnessAnimation(this);
		// REVERSE with INFINITE repeats makes the radius swell and shrink every second without
		// stopping.
		barAnimation.setRepeatMode(Animation.REVERSE);
		barAnimation.setRepeatCount(Animation.INFINITE);
		barAnimation.setDuration(1000);
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		lineWidth = getResources().getDimension(DimenIds.color_view_width);
		linePaint.setStrokeWidth(lineWidth);
		linePaint.setColor(Color.rgb(200, 200, 200));
		linePaint.setStyle(Paint.Style.STROKE);
	}

	public boolean getIsAnimation() {
		return isAnimation;
	}

	public int getWheelViewColor() {
		return wheelColor;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isAnimation) {
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
					animationRadius, wheelPaint);
			// A click pulse draws only the fill.
			if (isClickAnimation)
				return;
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
					animationRadius, linePaint);
		} else
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, wheelRadius,
					wheelPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Leaves room for the peak radius plus the stroke on each side: radius 10, zoom 2 and
		// stroke 1 give 26.
		setMeasuredDimension(
				(int) (wheelRadius * 2 + zoomNumber * 2 + lineWidth * 2),
				(int) (wheelRadius * 2 + zoomNumber * 2 + lineWidth * 2));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Takes the smaller of the padded horizontal and vertical sizes for the resting diameter
		// and uses it for both sides.
		int desiredWidth = Math.min(getPaddingLeft() + (int) wheelRadius * 2
				+ getPaddingRight(), getPaddingTop() + (int) wheelRadius * 2
				+ getPaddingBottom());
		setMeasuredDimension(desiredWidth, desiredWidth);
	}

	public void setWheelViewColor(int color) {
		this.wheelColor = color;
		wheelPaint.setColor(this.wheelColor);
		invalidate();
	}

	public void startAnimation(boolean flag) {
		isAnimation = flag;
		if (isAnimation) {
			animationRadius = wheelRadius;
			zoomNumber = animationRadius * 0.20f;
			startAnimation(barAnimation);
		} else {
			// Stops the pulse; the redraw then uses wheelRadius because isAnimation is now false.
			clearAnimation();
			invalidate();
		}
	}

	public void startClickAnimation() {
		isClickAnimation = true;
		isAnimation = true;
		// A new animation for each click: 300 ms outward, then one reversed repeat back.
		RoundnessAnimation clickAnimation = new RoundnessAnimation(this);
		clickAnimation.setDuration(300);
		clickAnimation.setRepeatMode(Animation.REVERSE);
		clickAnimation.setRepeatCount(1);
		animationRadius = wheelRadius;
		zoomNumber = animationRadius * 0.20f;
		startAnimation(clickAnimation);
		clickAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Resetting the flags does not invalidate the view, so the resting circle appears
				// at the next redraw.
				isClickAnimation = false;
				isAnimation = false;
			}
		});
	}
}

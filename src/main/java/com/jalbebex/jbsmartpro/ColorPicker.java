/*
 * Circular hue and saturation picker: a wheel image is scaled to the view's square size, and a dot
 * bitmap marks the picked spot. A touch sets hue from its angle around the centre and saturation
 * from its distance to the centre. Touches outside the wheel pull the dot onto the rim, and the
 * resulting color goes to the listener. setColor runs the same mapping backwards to place the dot.
 * onSizeChanged sets the centre, the radius and the bitmaps that onDraw and onTouchEvent use.
 */
package com.jalbebex.jbsmartpro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPicker extends View{
	private Paint colorWheelPaint;// 中间色盘的画笔

	private Bitmap colorPointBitmap;// 绘制指针小点

	private Bitmap colorWheelBitmap;// 色盘的bitmap对象

	private ColorWheelChangeListener mRoundnessWheelColorChangerListener;// 中间色盘颜色改变监听

	// HSV颜色值
	private float[] colorHSV = { 0, 1.0f, 1.0f };

	/**
	 * HSV
	 * H 色调（0-360 红色占1位，橙色占1位，。。。）
	 * S 饱和度（0-1 用于指示颜色与相同亮度的灰色之间的差异）
	 * V 亮度（表示相对于具有相同色度的显示白色而言颜色的亮度））
	 */

	// 上一次的颜色
	private int color;

	private float centX;       // 中间色盘的中心点x

	/**
	 * This is shrunk by paddingWidth after the wheel bitmap is scaled, so the dot stays inside the
	 * outer ring; onAttachedToWindow adds the width back.
	 */
	private float colorWheelRadious;// 中间色盘的外半径

	// 指示小点的半径
	private int dotPointeRadius = 15;

	//外环宽度
	private int paddingWidth = 5;

	private float touchX;// 接触点的x坐标
	private float touchY;// 接触点的y坐标

	public ColorPicker(Context context) {
		super(context);
		init();
	}

	public ColorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ColorPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Compound assignment truncates to int, so density 1.5 gives a 22 px dot radius and a 7 px
		// ring width.
		dotPointeRadius *= getContext().getResources().getDisplayMetrics().density;
		paddingWidth *= getContext().getResources().getDisplayMetrics().density;

		colorWheelPaint = new Paint();
		colorWheelPaint.setAntiAlias(true);
		colorWheelPaint.setDither(true);
		colorWheelPaint.setFilterBitmap(true);// 对位图进行滤波处理
		colorWheelPaint.setStyle(Paint.Style.FILL);
		color = Color.RED;
	}

	public int getColor() {
		return color;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// This reloads the bitmaps that onDetachedFromWindow freed once the view has a size;
		// adding paddingWidth back gives the unshrunk radius that onSizeChanged used.
		if (colorWheelBitmap == null && getWidth() > 0) {
			loadBitmaps(colorWheelRadious + paddingWidth);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (colorWheelBitmap != null) {
			colorWheelBitmap.recycle();
			colorWheelBitmap = null;
		}
		if (colorPointBitmap != null) {
			colorPointBitmap.recycle();
			colorPointBitmap = null;
		}
	}

	private void loadBitmaps(float wheelRadius) {
		Bitmap b = BitmapFactory.decodeResource(getResources(), DrawableResources.picker_color_image);
		// The cast binds before the multiply, so a radius of 170.5 gives a 340 px square.
		colorWheelBitmap = Bitmap
				.createScaledBitmap(b, (int) wheelRadius * 2, (int) wheelRadius * 2, true);
		b.recycle();

		b = BitmapFactory.decodeResource(getResources(), DrawableResources.color_potion_image);
		colorPointBitmap = Bitmap.createScaledBitmap(b, dotPointeRadius * 2, dotPointeRadius * 2, true);
		b.recycle();
	}

	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		// Offsetting by the dot radius centres the wheel at (centX, centX) and leaves room for the
		// dot at the rim.
		c.drawBitmap(colorWheelBitmap, dotPointeRadius, dotPointeRadius, colorWheelPaint);
		c.drawBitmap(colorPointBitmap, touchX - dotPointeRadius,
				touchY - dotPointeRadius, colorWheelPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int size = Math.min(MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Example: 400x400 at density 2 (dot 30, ring 10) gives centX 200 and a bitmap radius of
		// 170, with the dot at the centre; the radius then drops to 160.
		centX = Math.min(w, h) / 2.0f;
		colorWheelRadious = centX - dotPointeRadius;
		touchX = colorWheelRadious + dotPointeRadius;
		touchY = colorWheelRadious + dotPointeRadius;

		loadBitmaps(colorWheelRadious);

		colorWheelRadious -= paddingWidth;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		float cx=(float)x-centX;
		float cy=(float)y-centX;
		// 勾股定律
		double d = Math.sqrt(cx * cx + cy * cy);

		// cy <= 0 is the upper half, since screen y grows down, giving hue 0..180; the lower half
		// adds 180 for 180..360. Right of centre is 0 (red), straight up is 90 and straight down
		// is 270.
		if (cy <= 0 ) {
			colorHSV[0] = (float) Math.toDegrees(Math.atan2(-cy, cx));
		} else {
			colorHSV[0] = (float) (Math.toDegrees(Math.atan2(cy, -cx)) + 180f);
		}

		float f;
		// Both branches reduce to (centX + cx/d*R, centX + cy/d*R), the rim point on the touch's
		// ray.
		if (d > colorWheelRadious) {
			if (cy <= 0 ) {

				touchX =
						centX - ((float) Math.cos(Math.atan2(-cy, cx)+Math.PI))
								* colorWheelRadious;
				f = centX
						+ ((float) Math.sin(Math.atan2(-cy, cx)+Math.PI))
						* colorWheelRadious;
			} else {

				touchX = centX
						- ((float) Math.cos(Math.atan2(cy, -cx)))
						* colorWheelRadious;
				f = centX + ((float) Math.sin(Math.atan2(cy, -cx)))
						* colorWheelRadious;
			}
		} else {
			touchX = x;
			f = y;
		}
		touchY=f;
		invalidate();

		// Saturation is distance over radius, so 80 px from the centre with radius 160 gives 0.5.
		colorHSV[1] = (float) (d / colorWheelRadious);
		colorHSV[2] = 1.0f;
		color = Color.HSVToColor(colorHSV);
		if (mRoundnessWheelColorChangerListener != null) {
			mRoundnessWheelColorChangerListener.onWheelColorChangle(color);
		}

		return true;
	}

	public void setColor(int color) {
		this.color = color;

		float hsv[] = new float[] { 0, 1f, 1f };
		Color.colorToHSV(color, hsv);

		colorHSV[0] = hsv[0];
		colorHSV[1] = hsv[1];

		// Since -cos(h+π) = cos h and sin(h+π) = -sin h, red at saturation 1 puts the dot at
		// (centX+R, centX). Only hue and saturation are copied.
		double jiaodu = (float) Math.toRadians(hsv[0]) + Math.PI;
		touchX = (int) (-Math.cos(jiaodu)* hsv[1] * colorWheelRadious) + centX;
		touchY = (int) (Math.sin(jiaodu) * hsv[1]* colorWheelRadious) + centX;

		invalidate();
	}

	/**
	 * 色环颜色改变监听
	 * @param mRoundnessWheelColorChangerListener
	 */
	public void setOnRoundnessWheelColorChangerListener(
			ColorWheelChangeListener mRoundnessWheelColorChangerListener) {
		this.mRoundnessWheelColorChangerListener = mRoundnessWheelColorChangerListener;
	}

}

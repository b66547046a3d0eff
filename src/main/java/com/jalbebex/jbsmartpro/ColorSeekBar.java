/*
 * Horizontal slider for the value (brightness) part of an HSV color. The track is a thick
 * round-capped line shaded from black to the current hue and saturation at full value. The thumb's
 * x position maps linearly to value, and each touch inside the track reports the resulting color
 * and value to the listener. setColor takes all three components from a color and moves the thumb
 * to match. The track geometry comes from onSizeChanged, so setColor before layout leaves the
 * thumb at x 0.
 */
package com.jalbebex.jbsmartpro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorSeekBar extends View {
	// 画笔
	private Paint seekBarPaint;//进度条paint
	private Paint currentPaint;//当前滑块颜色
	private Paint roundPaint;//滑块外半圆
	private Paint strokePaint;//滑块描边

	// 进度条下面的色盘大小
	private float seekHight;

	// 底层滑块半径
	private float wheelRadius;

	// 滑块中心点的 x,y 坐标
	private float touchX;// 接触点的x坐标
	private float centreY;// 中心y坐标

	// HSV颜色值，第 3 个参数由滑块控制
	private float[] colorHSV = { 1f, 1f, 0f };

	// 监听
	private HsvVolumeChangeListener volueChanleListener;
	// 当前颜色
	private int color;

	private int mHight;
	private int mWidth;

	//外环宽度
	private float roundStroke;

	/**
	 * HSV
	 * H 色调（0-360 红色占1位，橙色占1位，。。。）
	 * S 饱和度（0-1 用于指示颜色与相同亮度的灰色之间的差异）
	 * V 亮度（表示相对于具有相同色度的显示白色而言颜色的亮度））
	 */
	public ColorSeekBar(Context context) {
		super(context);
		initView();
	}

	public ColorSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ColorSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {

		roundStroke = getResources().getDimension(DimenIds.color_round_stroke);
		// 画笔初始化
		seekBarPaint = new Paint();
		seekBarPaint.setStrokeCap(Paint.Cap.ROUND);
		seekBarPaint.setAntiAlias(true);
		seekBarPaint.setStyle(Paint.Style.FILL);
		seekBarPaint.setDither(true);

		roundPaint = new Paint();
		roundPaint.setAntiAlias(true);
		roundPaint.setColor(Color.argb(0xC8, 0xFF, 0xFF, 0xFF));
		roundPaint.setStyle(Paint.Style.FILL);
		roundPaint.setStrokeCap(Paint.Cap.ROUND);
		roundPaint.setDither(true);

		currentPaint = new Paint();
		currentPaint.setAntiAlias(true);
		currentPaint.setStrokeCap(Paint.Cap.ROUND);
		currentPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		currentPaint.setDither(true);
		currentPaint.setColor(Color.RED);

		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setColor(Color.GRAY);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(roundStroke);

		color = Color.RED;
	}

	public int getColor() {
		return color;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 改变 V的渐变范围
		LinearGradient kLinearGradient = new LinearGradient(0, mHight / 2,
				mWidth, mHight / 2, new int[] { 0xFF000000,

				Color.HSVToColor(new float[] { colorHSV[0], colorHSV[1], 1f }

				) }, null, Shader.TileMode.CLAMP);

		seekBarPaint.setShader(kLinearGradient);

		currentPaint.setColor(Color.HSVToColor(colorHSV));
		// 绘制进度条
		canvas.drawLine(seekHight, centreY, getWidth() - seekHight, centreY,
				seekBarPaint);
		// 绘制滑块
		canvas.drawCircle(touchX, centreY, wheelRadius, roundPaint);
		// The thumb has three layers: a translucent white disk of half the height, an inner disk
		// in the current color and a gray ring inset by the stroke width.
		canvas.drawCircle(touchX, centreY, wheelRadius * 0.6f, currentPaint);
		canvas.drawCircle(touchX, centreY, wheelRadius - roundStroke, strokePaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		mHight = h;
		mWidth = w;

		// Half the height serves as both the thumb radius and the track inset, which keeps the
		// thumb inside the view at either end; the thumb starts at the left, at value 0.
		seekHight = 0.5f * h;
		wheelRadius = 0.5f * h;
		touchX = seekHight;
		centreY = seekHight;
		seekBarPaint.setStrokeWidth(seekHight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		// 位置在有效区域内才移动
		if (x >= seekHight && x <= getWidth() - seekHight) {
			touchX = x;

			invalidate();
			if (volueChanleListener != null) {
				// Example: width 500 and height 60 give an inset of 30, so x 280 maps to 250 /
				// 440, about 0.57.
				colorHSV[2] = (x - seekHight)
						/ (getWidth() - seekHight - seekHight);
				volueChanleListener.onVolueChange(Color.HSVToColor(colorHSV)
						, colorHSV[2]);
			}
		}
		return true;
	}

	public void setColor(int color) {
		this.color = color;

		Color.colorToHSV(color, colorHSV);

		// This inverts the touch mapping, so value 0.5 on that 500 px bar lands at 30 + 220 = 250.
		touchX = (getWidth() - seekHight - seekHight) * colorHSV[2]
				+ seekHight;

		invalidate();
	}

	/**
	 * 色条value值监听
	 * @param volueChanleListener
     */
	public void setOnSeekBarVolueChanleListener(
			HsvVolumeChangeListener volueChanleListener) {
		this.volueChanleListener = volueChanleListener;
	}
}

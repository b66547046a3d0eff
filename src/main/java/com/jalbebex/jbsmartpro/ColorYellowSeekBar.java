/*
 * Horizontal brightness slider whose track and thumb colors depend on the hosting activity's
 * device number. onSizeChanged sets the geometry and picks the gradient: black to white for the
 * matched number, white to a fixed hue of 35 otherwise. A touch maps the thumb position to a 0..1
 * level stored in lightNumber, tints the thumb with it and reports it to the listener. setProgress
 * only places the thumb. Each constructor casts its context to MainActivity, so the view must be
 * created by that activity.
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

public class ColorYellowSeekBar extends View {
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

	// 监听
	private LightValueChangeListener volueChanleListener;
	// 当前颜色
	private int color;

	//外环宽度
	private float roundStroke;
	private MainActivity mainActivity;
	/**
	 * HSV
	 * H 色调（0-360 红色占1位，橙色占1位，。。。）
	 * S 饱和度（0-1 用于指示颜色与相同亮度的灰色之间的差异）
	 * V 亮度（表示相对于具有相同色度的显示白色而言颜色的亮度））
	 */
	public ColorYellowSeekBar(Context context) {
		super(context);
		mainActivity = (MainActivity) context;
		initView();
	}

	public ColorYellowSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mainActivity = (MainActivity) context;
		initView();
	}

	public ColorYellowSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mainActivity = (MainActivity) context;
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
		currentPaint.setColor(Color.YELLOW);

		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setColor(Color.GRAY);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(roundStroke);

		color = Color.YELLOW;
	}

	public int getColor() {
		return color;
	}
	/**
	 * This is the level from the last touch, 0 until then; the thumb color uses it as its HSV
	 * value.
	 */
	private float lightNumber;
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// For the matched device number the thumb is a grey of that level; otherwise it is hue 35
		// at that level.
		if (mainActivity.mDeviceNumber == 1112289332){
			currentPaint.setColor(Color.HSVToColor(new float[] { 0, 0, lightNumber }));
		}else {
			currentPaint.setColor(Color.HSVToColor(new float[] { 35, 81, lightNumber }));
		}


		// 绘制进度条
		canvas.drawLine(seekHight, centreY, getWidth() - seekHight, centreY,
				seekBarPaint);
		// 绘制滑块
		canvas.drawCircle(touchX, centreY, wheelRadius, roundPaint);
		canvas.drawCircle(touchX, centreY, wheelRadius * 0.6f, currentPaint);
		canvas.drawCircle(touchX, centreY, wheelRadius - roundStroke, strokePaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int mHight = h;
		int mWidth = w;

		// Half the height insets the track and sizes the thumb, which starts at level 0 on the
		// left.
		seekHight = 0.5f * h;
		wheelRadius = 0.5f * h;
		touchX = seekHight;
		centreY = seekHight;

		LinearGradient linearGradient ;

		// The gradient is built once per size change, since its colors depend only on the device
		// number and not on the level.
		if (mainActivity.mDeviceNumber == 1112289332){
			// 改变 V的渐变范围
			linearGradient =  new LinearGradient(0, mHight / 2,
					mWidth, mHight / 2, new int[] { 0xFF000000, 0xFFFFFFFF}, null, Shader.TileMode.CLAMP);
		}else {
			linearGradient =  new LinearGradient(0, mHight / 2,
					mWidth, mHight / 2, new int[] { 0xFFFFFFFF, Color.HSVToColor(new float[] { 35, 81, 1f })}, null, Shader.TileMode.CLAMP);
		}

		seekBarPaint.setShader(linearGradient);
		seekBarPaint.setStrokeWidth(seekHight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		// 位置在有效区域内才移动
		if (x >= seekHight && x <= getWidth() - seekHight) {
			touchX = x;
			// Example: width 500 and height 60 give an inset of 30, so x 155 maps to 125 / 440,
			// about 0.28.
			lightNumber =  (x - seekHight) / (getWidth() - seekHight - seekHight);
			invalidate();
			if (volueChanleListener != null) {
				volueChanleListener.onVolueChange(lightNumber);
			}
		}
		return true;
	}


	/**
	 * 色条value值监听
     */
	public void setOnSeekBarVolueChanleListener(
			LightValueChangeListener volueChanleListener) {
		this.volueChanleListener = volueChanleListener;
	}
	/**
	 * 设置默认进度
	 */
	public void setProgress(float progress) {
		// progress uses the same 0..1 scale as the level, so 0.5 on a 500 px bar puts the thumb at
		// 250. lightNumber is left unchanged. Width and inset are 0 before layout, so calling this
		// earlier leaves the thumb at 0.
		touchX = (getWidth() - seekHight - seekHight) * progress + seekHight;
		invalidate();
	}
}

/*
 * Draws a black–white–black gradient arc over the top of an offset centre, with a pointer line and
 * a centre circle, and lets touches on the arc set the value part of a held HSV color.
 * onSizeChanged lays out the centre, ring, pointer tip and gradient, so positions are meaningful
 * only after it has run. Touches move the pointer onto the ring and report the new value; setColor
 * supplies hue and saturation and recolors the centre circle.
 */
package com.jalbebex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class WhiteWheelColorView extends View {
	private Paint RoundWheelPaint;// 颜色条画笔对象

	/**
	 * 25 dp, converted to pixels in init.
	 */
	private int RoundWheelWidth = 25;
	private RectF ColorWheelRect;
	private int ColorWheelRadius;
	private Paint selectColorPaint;// 选择框

	private int SelectColorRadius;// 颜色选择条的半径

	private OnWheelColorChangeListener mRoundnessWheelColorChangerListener;

	/**
	 * With null positions the stops are spaced evenly: black at 0°, white at 180°, black at 360°.
	 */
	private static final int[] COLORS = new int[] { 0xFF000000, 0xFFFFFFFF,
			0xFF000000 };
	private float densityVolue;
	private Paint zhizhenP;
	private Point dotPoint;
	private Point centrePoint;
	/**
	 * Hue and saturation come from setColor and value from touches; all start at zero, so getColor
	 * returns black until they are set.
	 */
	private float[] colorHSV = new float[] { 0, 0, 0 };
	/**
	 * Last reported color, used to suppress repeat reports.
	 */
	private int color;

	public WhiteWheelColorView(Context context) {
		super(context);
		init(null, 0);
	}

	public WhiteWheelColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public WhiteWheelColorView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {
		setFocusable(true);
		setWillNotDraw(false);
		densityVolue = getContext().getResources().getDisplayMetrics().density;
		// The int field keeps only the truncated pixel count, so a density of 2.75 gives 68.
		RoundWheelWidth *= densityVolue;

		RoundWheelPaint = new Paint();
		RoundWheelPaint.setStyle(Paint.Style.STROKE);
		RoundWheelPaint.setStrokeCap(Paint.Cap.ROUND);
		RoundWheelPaint.setStrokeWidth(RoundWheelWidth);
		RoundWheelPaint.setAntiAlias(true);
		ColorWheelRect = new RectF();
		dotPoint = new Point();
		selectColorPaint = new Paint();
		selectColorPaint.setStyle(Paint.Style.STROKE);
		selectColorPaint.setAntiAlias(true);
		selectColorPaint.setStrokeWidth(15);
		selectColorPaint.setColor(Color.rgb(7, 208, 204));

		zhizhenP = new Paint();
		zhizhenP.setColor(Color.rgb(44, 213, 247));
		zhizhenP.setStyle(Paint.Style.FILL);
		zhizhenP.setStrokeWidth(5);
		zhizhenP.setStrokeCap(Paint.Cap.ROUND);

		centrePoint = new Point();
	}

	// 返回选择颜色
	public int getColor() {
		return Color.HSVToColor(colorHSV);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Starts 10° below the right horizontal and sweeps 200° counter-clockwise over the top to
		// 10° below the left.
		canvas.drawArc(ColorWheelRect, 10, -200, false, RoundWheelPaint);
		canvas.drawLine(centrePoint.x, centrePoint.y, dotPoint.x, dotPoint.y,
				zhizhenP);
		canvas.drawCircle(centrePoint.x, centrePoint.y, SelectColorRadius,
				selectColorPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Takes the offered sizes whatever the spec mode.
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		centrePoint.x = w / 2;
		// The centre sits 50 dp above the view's middle.
		centrePoint.y = h / 2 - (int) (densityVolue * 50);
		// A 400×600 view gives a ring radius of 160 and a centre circle of radius 12.
		ColorWheelRadius = (int) (Math.min(w, h) * 0.8 / 2);
		ColorWheelRect.set(centrePoint.x - ColorWheelRadius, centrePoint.y
				- ColorWheelRadius, centrePoint.x + ColorWheelRadius,
				centrePoint.y + ColorWheelRadius);
		SelectColorRadius = (int) (Math.min(w, h) * 0.06 / 2);
		// The pointer first points straight up to the ring.
		dotPoint.set(centrePoint.x, centrePoint.y - ColorWheelRadius);
		SweepGradient gradient = new SweepGradient(centrePoint.x,
				centrePoint.y, COLORS, null);
		RoundWheelPaint.setShader(gradient);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			int x = (int) event.getX();
			int y = (int) event.getY();
			int centerX = x - centrePoint.x;
			int centerY = y - centrePoint.y;
			double radius = Math.sqrt(centerX * centerX + centerY * centerY);
			int isEnvelope = (int) radius;

			// Accepts touches from two ring widths inside the radius to one width outside, and
			// only above a line one ring width below the centre.
			if (isEnvelope >= ColorWheelRadius - RoundWheelWidth * 2
					&& isEnvelope <= ColorWheelRadius + RoundWheelWidth
					&& y < centrePoint.y + RoundWheelWidth) {
				// Scales the touch offset to the ring radius so the pointer tip stays on the ring.
				dotPoint.x = centrePoint.x + (int) (ColorWheelRadius * centerX
						/ radius);
				dotPoint.y = centrePoint.y + (int) (ColorWheelRadius * centerY
						/ radius);

				// Left of centre gives 0, straight above gives 0.5, and right of centre gives 1.
				colorHSV[2] = (float) (Math.toDegrees(Math.atan2(centerY,
						-centerX)) / 180.0);
				colorHSV[2] = Math.abs(colorHSV[2]);

				if (mRoundnessWheelColorChangerListener != null) {
					int color = Color.HSVToColor(colorHSV);
					// Same color as the last report: returns without redrawing.
					if (color == this.color) {
						return true;
					}
					this.color = color;
					mRoundnessWheelColorChangerListener.onWheelColorChangle(colorHSV[2]);
				}
				postInvalidate();
			}
			break;
		}
		// Consuming every event keeps later MOVE events arriving after DOWN.
		return true;

	}

	// 根据颜色设置色相和饱和度
	public void setColor(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// The value set by touches is kept, and the centre circle takes the combined color.
		colorHSV[0] = hsv[0];
		colorHSV[1] = hsv[1];
		selectColorPaint.setColor(Color.HSVToColor(colorHSV));
		invalidate();
	}

	public void setOnRoundnessWheelColorChangerListener(
			OnWheelColorChangeListener listener) {
		this.mRoundnessWheelColorChangerListener = listener;
	}
}

/*
 * Square touch colour picker. It draws a scaled image inside a circle and shows a white centre
 * disc and an indicator dot. A touch in the ring between the disc and the rim sets the hue from
 * the angle and the saturation from the distance, keeping them in colorHSV, which getColor
 * converts to a colour. setColor goes the other way: it fills colorHSV and clears isTouchEvent, so
 * the next onDraw puts the dot back from the hue. The HSV array survives instance-state save and
 * restore in a Bundle.
 */
package com.jalbebex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalbebex.jbsmartpro.DrawableResources;

/**
 * 颜色选择器
 */
public class MapColorPicker extends View {
	private Paint backPaint;
	private Paint selectColorPaint;
	private Paint dotPointPaint;

	/**
	 * Given in dp. init() multiplies it by the display density, so density 2 gives 16 px.
	 */
	private int dotPointeRadius = 8;
	private Bitmap bitmap;

	private RectF ColorWheelRect;
	private int ColorWheelRadius;
	/**
	 * 中心圆的半径
	 */
	private int SelectColorRadius;
	/**
	 * Last colour sent to the listener. It is used to skip repeat notifications.
	 */
	private int color;

	/**
	 * 指示器的点
	 */
	private Point dotPoint;
	private Point centrePoint;

	private OnColorSelectListener mRoundnessWheelColorChangerListener;

	/**
	 * false only between setColor and the next draw. While false, onDraw works out the dot
	 * position from the hue.
	 */
	private boolean isTouchEvent = true;

	/**
	 * Hue in degrees, then saturation, then value. Each starts at full saturation and value.
	 */
	private float[] colorHSV = { 0.0f, 1.0f, 1.0f };

	private float left;

	private float right;

	public MapColorPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MapColorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MapColorPicker(Context context) {
		super(context);
		init();
	}

	private void init() {
		dotPointeRadius = (int) (dotPointeRadius * getContext().getResources()
				.getDisplayMetrics().density);
		dotPoint = new Point();
		dotPointPaint = new Paint();
		dotPointPaint.setStyle(Paint.Style.FILL);
		dotPointPaint.setStrokeWidth(3 * getContext().getResources()
				.getDisplayMetrics().density);
		dotPointPaint.setColor(Color.argb(200, 255, 255, 255));
		dotPointPaint.setAntiAlias(true);
		centrePoint = new Point();
		backPaint = new Paint();
		backPaint.setAntiAlias(true);
		backPaint.setDither(true);
		backPaint.setFilterBitmap(true);
		selectColorPaint = new Paint();
		selectColorPaint.setStyle(Paint.Style.FILL);
		selectColorPaint.setAntiAlias(true);
		selectColorPaint.setColor(Color.WHITE);
		ColorWheelRect = new RectF();
	}

	/**
	 * 获取当前的颜色
	 */
	public int getColor() {
		return Color.HSVToColor(colorHSV);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawCircle(centrePoint.x, centrePoint.y, SelectColorRadius,
				selectColorPaint);
		float d = (float) Math.toRadians(colorHSV[0]);

		if (!isTouchEvent) {
			// The dot is placed on the rim at the hue angle, whatever the saturation. The sine is
			// negated because screen y grows downward.
			dotPoint.x = (int) (1 * Math.cos(d) * ColorWheelRadius)
					+ centrePoint.x;
			dotPoint.y = (int) (1 * Math.sin(d) * ColorWheelRadius) * -1
					+ centrePoint.y;
			isTouchEvent = true;
		}
		canvas.drawBitmap(bitmap, ColorWheelRect.left, ColorWheelRect.top,
				backPaint);

		canvas.drawCircle(dotPoint.x, dotPoint.y, dotPointeRadius,
				dotPointPaint);
	}

	/**
	 * 测量空间的大小
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int d = Math.min(MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));
		// Uses the smaller of the two offered sizes for both sides, so the view is always square.
		setMeasuredDimension(d, d);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			// Replaces colorHSV with the saved array. The matching save stores both keys.
			colorHSV = bundle.getFloatArray("color");
			state = bundle.getParcelable("super");
		}
		super.onRestoreInstanceState(state);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putFloatArray("color", colorHSV);
		bundle.putParcelable("super", super.onSaveInstanceState());
		return bundle;
	}

	/**
	 * 控件大小发生改变时将回调此方法,测量
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		centrePoint.x = w / 2;
		centrePoint.y = h / 2;
		// Example: w=h=400 gives a wheel radius of 190, a centre-disc radius of 50 and a 380×380
		// bitmap.
		ColorWheelRadius = (int) (Math.min(w, h) * 0.95 / 2);
		ColorWheelRect.set(centrePoint.x - ColorWheelRadius, centrePoint.y
				- ColorWheelRadius, centrePoint.x + ColorWheelRadius,
				centrePoint.y + ColorWheelRadius);
		SelectColorRadius = (int) (Math.min(w, h) * 0.25 / 2);

		// 缩放bitmap到适应的大小
		bitmap = Bitmap.createScaledBitmap(
				BitmapFactory.decodeResource(getResources(),
						DrawableResources.picker_color_image), ColorWheelRadius * 2,
				ColorWheelRadius * 2, true);
		// The horizontal touch limits come from getWidth(), which is already w when this method
		// runs.
		left = getWidth() / 2 - ColorWheelRadius;
		right = getWidth() / 2 + ColorWheelRadius;
	}

	/**
	 * 注册触摸事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			int x = (int) event.getX();
			int y = (int) event.getY();
			if (x < left) {
				return true;
			} else if (x > right) {
				return true;
			}
			int cx = x - centrePoint.x;
			int cy = y - centrePoint.y;
			double d = Math.sqrt(cx * cx + cy * cy);
			// Only points strictly outside the centre disc and on or inside the rim are accepted.
			// Everything else is consumed without any change.
			if (d <= ColorWheelRadius && d > SelectColorRadius) {
				dotPoint.x = x;
				dotPoint.y = y;

				// Hue is measured counterclockwise from the right-hand horizontal, with screen y
				// flipped. Above the centre, atan2 gives 0–180. Below it, the point is reflected
				// and 180 is added. Example: cx=10, cy=10 gives 180+135=315.
				if (cy <= 0) {
					colorHSV[0] = (float) (Math.toDegrees(Math.atan2(-cy, cx)));
				} else {
					colorHSV[0] = (float) (180 + Math.toDegrees(Math.atan2(cy,
							-cx)));
				}

				// Saturation grows with the distance from the centre. With the example sizes it
				// runs from about 0.26 at the disc edge to 1 at the rim.
				colorHSV[1] = Math.max(0.0f,
						Math.min(1.0f, (float) (d / ColorWheelRadius)));
				// After setColor with a colour whose value is 0, the next touch restores full
				// brightness. Otherwise every hue would still come out black.
				if (colorHSV[2] == 0) {
					colorHSV[2] = 1;
				}
				// 通知回调方法
				if (mRoundnessWheelColorChangerListener != null) {
					int t = Color.HSVToColor(colorHSV);
					// When the colour has not changed, the method returns here before
					// invalidate(). When there is no listener, color is not updated at all.
					if (t == color) {
						return true;
					}
					color = t;

					mRoundnessWheelColorChangerListener
							.onWheelColorChangle(color);
				}
				invalidate();
			}
			return true;
		default:
			break;
		}
		// Other actions, such as up and cancel, fall through to default View handling.
		return super.onTouchEvent(event);
	}

	public void setColor(int color) {
		Color.colorToHSV(color, colorHSV);
		// Clearing the flag makes the next onDraw place the dot from the new hue.
		isTouchEvent = false;
		invalidate();
	}

	public void setOnRoundnessWheelColorChangerListener(
			OnColorSelectListener mRoundnessWheelColorChangerListener) {
		this.mRoundnessWheelColorChangerListener = mRoundnessWheelColorChangerListener;
	}
}

/*
 * Horizontal black-to-white gradient bar with a white circular thumb, reporting where it is
 * touched as a fraction along the bar. onSizeChanged must run before useful drawing or touch
 * handling, because it sets the bar ends, the fixed y, the gradient shader and the thumb start at
 * the left end. onTouchEvent then moves only the thumb's x, hands the fraction to the registered
 * listener and redraws.
 */
package com.jalbebex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 自定义色彩滑块
 */
public class CustomSeekBar extends View {

	private OnSeekBarChangeListener mChangerListener;
	/**
	 * Thumb radius in raw pixels, not scaled for density.
	 */
	private float colorSinderPointRound = 25;
	private RectF innerWheelRect;
	private float left, right;
	/** 颜色条线 画笔 */
	private Paint colorViewPaint;
	/** 指示箭头 画笔 */
	private Paint valuePointerArrowPaint;
	private float colorTop;

	/** 在线条上的tiao标点的位置 */
	private Point selectDotPoint;
	/**
	 * Last fraction reported to the listener.
	 */
	private float lightNumber;

	private float colorButtom;

	/**
	 * Stroke width of the bar in pixels. It also sets colorTop and colorButtom. Field initializers
	 * run before the constructor body, so init() already sees 30.
	 */
	private float colorSliderHight = 30;
	public CustomSeekBar(Context context) {
		super(context);
		init();
	}

	public CustomSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		innerWheelRect = new RectF();
		// 设线条上的亮度滑块指示所对应的坐标 xy都为0
		selectDotPoint = new Point();
		// 画亮度条线 画笔设置
		colorViewPaint = new Paint();
		colorViewPaint.setAntiAlias(true);
		colorViewPaint.setStyle(Paint.Style.STROKE);
		// 两头为圆滑的感觉
		colorViewPaint.setStrokeCap(Paint.Cap.ROUND);
		// 笔的粗细
		colorViewPaint.setStrokeWidth(colorSliderHight);
		colorViewPaint.setAntiAlias(true);
		// 画笔指示箭头 画笔设置
		valuePointerArrowPaint = new Paint();
		valuePointerArrowPaint.setAntiAlias(true);
		valuePointerArrowPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The white colour is reapplied on every draw, so the thumb stays white whatever else
		// changes the paint.
		valuePointerArrowPaint.setColor(Color.WHITE);
		//横着画一条线
		canvas.drawLine(left, colorButtom, right, colorButtom, colorViewPaint);
		canvas.drawCircle(selectDotPoint.x, selectDotPoint.y, colorSinderPointRound,
				valuePointerArrowPaint);
	}

	/**
	 * 测量空间的大小
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Only the spec sizes are used and the mode is ignored, so wrap_content takes all the
		// space the parent offers.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	/**
	 * 控件大小发生改变时将回调此方法,测量
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		//获取空间的中心x
		float x = w / 2.0F;
		//获取颜色条的上面的y
		colorTop = 25 - colorSliderHight / 2;
		//获取颜色条的底部面的y
		colorButtom = 25 + colorSliderHight / 2;
		// The bar spans 80% of the width and is centred. Example: w=500 gives x=250, half-width
		// 200, left=50, right=450.
		int wordth=(int) (w*0.8/2);
		//颜色条的最左边的x
		left = x-wordth;
		//颜色条的最右边的x
		right = x+wordth;
		//画灰色那个点 开始的点  左  右  上  下 y轴都一样 所以都是底部
		selectDotPoint.set((int)left, (int)colorButtom);
		//画矩形的位置  从左 到 最右面  y都是一样的
		innerWheelRect.set(left, colorTop, right, colorButtom);
		// 黑到白的线性渐变
		LinearGradient lg = new LinearGradient(left, colorTop, right,
				colorButtom, new int[] { Color.BLACK, Color.WHITE }, null,
				Shader.TileMode.CLAMP);
		// 设置画方块单色   从黑到白的 变色
		colorViewPaint.setShader(lg);
	}

	/**
	 * 注册触摸事件 用此控制触摸范围
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		// Touches up to 10 px past either end are still accepted, so the fraction can fall
		// slightly outside 0..1. Touches farther out are consumed but ignored.
		if(x<left-10){
			return true;
		}else if(x>right+10){
			return true;
		}
		selectDotPoint.x = x;
		// Example with left=50 and right=450: x=250 gives 0.5, and x=45 gives −0.0125. Every
		// action type, including up, reports.
		lightNumber = (x-left)/(right-left);
		if(mChangerListener!=null){
			mChangerListener.onSeekBarChangle(lightNumber);
		}
		invalidate();
		return true;
	}
	public void setOnSeekBarChangerListener(
			OnSeekBarChangeListener onSeekBarChangeListener) {
		this.mChangerListener = onSeekBarChangeListener;
	}
}

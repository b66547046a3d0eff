/*
 * Draws a horizontal three-stop gradient filling the view and turns horizontal drags into colors
 * sampled from it. The listener hears when a gesture starts, each color during it, and the color
 * at its end. setMainColor replaces the middle stop, so the bar can shade a color chosen
 * elsewhere. When a parent is given through setViewGroup, it is asked not to intercept touches
 * from down until up, so the parent's own gesture handling doesn't take over a drag along the bar.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class RectColor extends View
{
	private Paint mRectPaint; // 小矩形
	private int[] mRectColors;

	private RectColorListener mOnColorChangedListener;
	int width;
	int height;
	private Shader rectShader;
	private float rectLeft;
	private float rectTop;
	private float rectRight;
	private float rectBottom;
	private float mouseX, mouseY;

	private ViewGroup  mViewGroup; 

	public void setViewGroup(ViewGroup  viewGroup)
	{
		mViewGroup = viewGroup;
	}

	public RectColor(Context context)
	{
		super(context);
		initView(context);
	}

	public RectColor(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	public RectColor(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * 在两个颜色分量之间按比例插值
	 * @param start 起始分量
	 * @param end 结束分量
	 * @param rate 向结束分量靠近的比例
	 */
	private int ave( int start, int end, float rate )
	{
		return start + Math.round( rate * ( end - start ) );
	}

	private void initView(Context context)
	{
		// Index 1 is the stop that setMainColor overwrites.
		mRectColors = new int[] { 0xDD000000, 0xFF00FF00, 0xDDFFFFFF };
		mRectPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
		mRectPaint.setStrokeWidth( 5 );
	}

	/**
	 * 根据横向位置在渐变色之间获取颜色
	 */
	private int interpRectColor( int colors[], float x )
	{
		int color = 0;
		int startX = 0;
		float p = 0;
		// Half the width, since the rect is centered on the origin.
		float rectWidth = rectRight;

		if ( x < 0 )
		{
			color = colors[0];
			startX = colors[1];
			x = x + rectWidth;
		}
		else
		{
			color = colors[1];
			startX = colors[2];
		}
		// Clamped, so dragging past either end still reports that end's color. For width 400, x =
		// -200 gives colors[0], x = 100 gives halfway between colors[1] and colors[2], and x = 300
		// clamps to colors[2].
		p = Math.max( 0f, Math.min( 1f, x / rectWidth ) );
		int a = ave( Color.alpha( color ), Color.alpha( startX ), p );
		int r = ave( Color.red( color ), Color.red( startX ), p );
		int g = ave( Color.green( color ), Color.green( startX ), p );
		int b = ave( Color.blue( color ), Color.blue( startX ), p );
		return Color.argb( a, r, g, b );
	}

	@Override
	protected void onDraw( Canvas canvas )
	{
		// Origin at the view center, matching the symmetric rect bounds and the coordinates
		// computed in onTouchEvent.
		canvas.translate( width / 2, height / 2 );

		rectShader = new LinearGradient( rectLeft, 0, rectRight, 0, mRectColors, null, Shader.TileMode.MIRROR );
		mRectPaint.setShader( rectShader );

		canvas.drawRect( rectLeft, rectTop, rectRight, rectBottom, mRectPaint );

		super.onDraw( canvas );
	}

	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
	{
		int width = 0;
		int height = 0;
		int widthMode = MeasureSpec.getMode( widthMeasureSpec );
		int heightMode = MeasureSpec.getMode( heightMeasureSpec );
		int widthSize = MeasureSpec.getSize( widthMeasureSpec );
		int heightSize = MeasureSpec.getSize( heightMeasureSpec );

		if ( widthMode == MeasureSpec.AT_MOST )
		{
			// Under AT_MOST the width is the smaller of the limit and the horizontal padding; only
			// EXACTLY takes the full size.
			width = Math.min( widthSize, getPaddingLeft() + getPaddingRight() );
		}
		else if ( widthMode == MeasureSpec.UNSPECIFIED )
		{
			width = getPaddingLeft() + getPaddingRight();
		}
		else if ( widthMode == MeasureSpec.EXACTLY )
		{
			width = widthSize;
		}

		this.width = width;

		if ( heightMode == MeasureSpec.AT_MOST )
		{
			height = Math.min( heightSize, getPaddingTop() + getPaddingBottom() );
		}
		else if ( heightMode == MeasureSpec.UNSPECIFIED )
		{
			height = getPaddingTop() + getPaddingBottom();
		}
		else if ( heightMode == MeasureSpec.EXACTLY )
		{
			height = heightSize;
		}

		this.height = height;

		setMinimumHeight( height );
		setMinimumWidth( width );

		// Integer halves: width 101 gives -50 and 50, so the rect stays centered and rectRight
		// serves as interpRectColor's half width.
		rectLeft = -width / 2;
		rectTop = -height / 2;
		rectRight = width / 2;
		rectBottom = height / 2;
		super.onMeasure( width, height );
	}

	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		float x = event.getX() - width / 2;
		float y = event.getY() - height / 2;
		mouseX = x;
		mouseY = y;

		switch ( event.getAction() )
		{

			// A down only announces the start; no color goes out until a move or the up.
			case MotionEvent.ACTION_DOWN:
				if ( mViewGroup != null )
				{
					mViewGroup.requestDisallowInterceptTouchEvent( true );
				}

				if ( mOnColorChangedListener != null )
				{
					mOnColorChangedListener.ColorStart();
				}
				break;
			case MotionEvent.ACTION_MOVE:

				if ( mOnColorChangedListener != null )
				{
					mOnColorChangedListener.ColorChanged( interpRectColor( mRectColors, x ) );
				}
				break;

			case MotionEvent.ACTION_UP:
				if ( mViewGroup != null )
				{
					mViewGroup.requestDisallowInterceptTouchEvent( false );
				}

				if ( mOnColorChangedListener != null )
				{
					mOnColorChangedListener.onColorStop( interpRectColor( mRectColors, x ) );
				}

				break;
		}

		// Consumes every event so later moves and the up keep arriving here.
		return true;
	}

	private int mainColor;

	public void setMainColor( int color )
	{
		// Shows at the next draw, because onDraw rebuilds the shader from this array.
		mRectColors[1] = color;
		mainColor = color;
		invalidate();
	}

	public void setOnColorChangedListener( RectColorListener listener )
	{
		mOnColorChangedListener = listener;
	}
}

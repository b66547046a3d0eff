/*
 * Draws a circular color picker: a ring filled with a sweep gradient, a filled center circle
 * showing the current color, and a bar below that shades that color from dark through itself to
 * light. Touches are shifted into the same center-origin coordinates the drawing uses and tested
 * against the ring, the bar and the center. Dragging on the ring or the bar recolors the center
 * and reports each color to the listener. Releasing on the center after pressing it reports the
 * final pick. onMeasure must run before any draw or touch, because initView there creates every
 * paint and all geometry from the measured width.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView2 extends View
{
    private Paint mPaint;
    private Paint mCenterPaint;
    private Paint mBigPaint;
    private Paint mShapePaintG, mShapePaintW;
    private Paint mLinePaint; // 小矩形外边框
    /**
     * Stops of the ring's sweep gradient; interpCircleColor samples the same array, so the color
     * under the finger matches the color that is reported.
     */
    private int[] mCircleColors;
    /**
     * Three bar stops: dark, the current color, light. Index 1 follows the center color while
     * downInCircle is set.
     */
    private int[] mRectColors;

    private ColorPickerListener mListener;

    private int mHeight;
    private int mWidth;
    private float r; //外面圆半径
    private float centerRadius; // 中心圆半径

    /**
     * Starts true, so until the first up or cancel the bar's middle stop keeps following the
     * center color.
     */
    private boolean downInCircle = true;
    private boolean downInRect;
    /**
     * Full-strength ring around the center while a press that began there stays on it;
     * highlightCenterLittle marks the dimmer ring shown after the finger slides off.
     */
    private boolean highlightCenter;
    private boolean highlightCenterLittle;

    private Paint mRectPaint; // 小矩形
    private Shader rectShader;
    private float rectLeft;
    private float rectTop;
    private float rectRight;
    private float rectBottom;
    /**
     * Last touch point in the translated drawing coordinates, used to center the drag indicator.
     */
    private float mouseX, mouseY;
    public boolean isPlay = false;
    /**
     * Radius of the leading ripple ring, grown on each draw while isPlay is set.
     */
    private float playR=0;
    public boolean isMove=false;
    /**
     * Applied to the center paint only when initView runs during measurement.
     */
    private int mInitialColor;
    /**
     * Rotation offset in degrees for the drag indicator arcs, kept in [0, 360) by PlayZoomAnim.
     */
    private int number = 0;
    private final boolean debug = true;
    private final String TAG = "ColorPicker";
    Context context;
    public ColorPickerView2( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        this.context = context;
    }

    public ColorPickerView2( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
        this.context = context;
    }

    /**
     * 在两个颜色分量之间按比例插值
     * @param start 起始分量
     * @param end 结束分量
     * @param rate 向结束分量靠近的比例
     */
    private int ave( int start, int end, float rate )
    {
        // Rounded linear blend: start 0, end 255 and rate 0.5 give 0 + round(127.5) = 128. Rate 0
        // returns start and rate 1 returns end.
        return start + Math.round( rate * ( end - start ) );
    }

    private boolean inCenter( float x, float y, float S )
    {
        // PI appears on both sides, so this is a squared-distance test: strictly inside radius S
        // around the origin.
        return Math.PI * ( x * x + y * y ) < Math.PI * S * S;
    }

    private boolean inColorCircle( float x, float y, float outRadius, float inRadius )
    {
        double outCircle = Math.PI * outRadius * outRadius;
        double inCircle = Math.PI * inRadius * inRadius;
        double fromCenter = Math.PI * ( x * x + y * y );

        // The PI factors cancel, leaving a squared-distance check. Points exactly on either radius
        // are excluded.
        return fromCenter < outCircle && fromCenter > inCircle;
    }

    private boolean inRect( float x, float y )
    {
        // Edges are inclusive and rectLeft equals -rectRight, so any accepted x keeps
        // interpRectColor's ratio within 0..1.
        return x <= rectRight && x >= rectLeft && y <= rectBottom && y >= rectTop;
    }
    /**
     * Runs on every measure pass, rebuilding every paint, which also resets the center color to
     * mInitialColor.
     */
    private void initView(int mWidth2, int mHeight2)
    {
        // First and last stops are equal, so the sweep closes without a seam where the unit wraps
        // from 1 to 0.
        mCircleColors = new int[] { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF,
                0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 };

        Shader s = new SweepGradient( 0, 0, mCircleColors, null );
        mPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
        mPaint.setShader( s );
        mPaint.setStyle( Paint.Style.STROKE );
        mPaint.setStrokeWidth( 100);
        // Integer division comes first: for width 1000, r = 500 * 0.7 - 50 = 300, so the 100-wide
        // stroke spans radii 250 to 350.
        r = mWidth2 / 2 *0.7f - mPaint.getStrokeWidth() * 0.5f;
        mCenterPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
        mCenterPaint.setColor( mInitialColor );
        mCenterPaint.setStrokeWidth( 5 );
        // With r = 300 this gives (300 - 50) * 0.65 = 162.5, leaving a gap inside the ring's inner
        // edge at 250.
        centerRadius=(r-mPaint.getStrokeWidth()/2)*0.65f;
        mLinePaint = new Paint( Paint.ANTI_ALIAS_FLAG );
        mLinePaint.setColor( Color.parseColor("#77E2E2E2") );
        mLinePaint.setStrokeWidth( 2 );
        mShapePaintG=new Paint( Paint.ANTI_ALIAS_FLAG );
        mShapePaintG.setColor(Color.parseColor("#C9C9C9"));
        mShapePaintG.setStyle(Paint.Style.STROKE);
        mShapePaintG.setStrokeWidth(4);
        mShapePaintW=new Paint(Paint.ANTI_ALIAS_FLAG);
        mShapePaintW.setColor(Color.parseColor("#FFFFFF"));
        mShapePaintW.setStyle(Paint.Style.STROKE);
        mShapePaintW.setStrokeWidth(4);
        mBigPaint=new Paint();
        mBigPaint.setColor(Color.parseColor("#38ADFF"));
        mBigPaint.setStrokeWidth(15);
        mBigPaint.setAntiAlias(true);
        mBigPaint.setStyle(Paint.Style.STROKE);
        mRectColors = new int[] { Color.BLACK, mCenterPaint.getColor(), Color.WHITE };
        mRectPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
        mRectPaint.setStrokeWidth( 5 );
        // The bar spans the ring's full outer width (-350 to 350 for r = 300), sits just below the
        // ring and is 50 tall.
        rectLeft = -r - mPaint.getStrokeWidth() * 0.5f;
        rectTop = r + mPaint.getStrokeWidth() * 0.5f + mLinePaint.getStrokeMiter() * 0.5f +15;
        rectRight = r + mPaint.getStrokeWidth() * 0.5f;
        rectBottom = rectTop + 50;
    }

    /**
     * 根据滑动位置获取颜色
     */
    private int interpCircleColor( int colors[], float u )
    {
        if ( u <= 0 )
        {
            return colors[0];
        }

        if ( u >= 1 )
        {
            return colors[colors.length - 1];
        }

        // u spreads over the gaps between stops. With 7 stops, u = 0.25 gives p = 1.5, so i = 1
        // and the fraction 0.5 blends colors[1] and colors[2] halfway. u < 1 keeps i + 1 in range.
        float p = u * ( colors.length - 1 );
        int i = (int)p;
        p -= i;

        int c0 = colors[i];
        int c1 = colors[i + 1];
        int a = ave( Color.alpha( c0 ), Color.alpha( c1 ), p );
        int r = ave( Color.red( c0 ), Color.red( c1 ), p );
        int g = ave( Color.green( c0 ), Color.green( c1 ), p );
        int b = ave( Color.blue( c0 ), Color.blue( c1 ), p );
        return Color.argb( a, r, g, b );
    }

    private int interpRectColor( int colors[], float x )
    {
        int color = 0;
        int startX = 0;
        float p = 0;
        float rectWidth = rectRight;

        // The left half blends colors[0] into colors[1] and the right half blends colors[1] into
        // colors[2]. The shift lets both halves yield a ratio from 0 to 1. With a half width of
        // 350, x = -175 or x = 175 gives p = 0.5.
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
        p = x / rectWidth;
        int a = ave( Color.alpha( color ), Color.alpha( startX ), p );
        int r = ave( Color.red( color ), Color.red( startX ), p );
        int g = ave( Color.green( color ), Color.green( startX ), p );
        int b = ave( Color.blue( color ), Color.blue( startX ), p );
        return Color.argb( a, r, g, b );
    }
    public void PlayAnim()
    {
        // Only arms the ripple, starting at the center's highlight ring. Frames advance only when
        // something invalidates the view, such as Reflesh or PlayZoomAnim. A call during a running
        // ripple is ignored.
        if(!isPlay)
        {
            isPlay = true;
            playR=centerRadius+mCenterPaint.getStrokeWidth();
        }
    }
    public void PlayZoomAnim(){
        // Rotates only during a drag, but always invalidates, so a running ripple keeps advancing
        // as well.
        if(isMove){
            number+=2;
            if(number>=360){
                number=0;
            }
        }
        Reflesh();
    }
    public void Reflesh(){
        invalidate();
    }
    public int getmInitialColor()
    {
        return mInitialColor;
    }

    public ColorPickerListener getmListener()
    {
        return mListener;
    }
    @Override
    protected void onDraw( Canvas canvas )
    {
        // onTouchEvent subtracts the same center and adds back the same 25, so touch coordinates
        // line up with drawn shapes.
        canvas.translate( mWidth / 2, mHeight / 2 - 25 );

        canvas.drawCircle( 0, 0, centerRadius, mCenterPaint );
        if ( highlightCenter || highlightCenterLittle )
        {
            // setAlpha alters the paint's color, so the color is saved and restored to leave the
            // fill and later getColor calls unchanged.
            int c = mCenterPaint.getColor();
            mCenterPaint.setStyle( Paint.Style.STROKE );

            if ( highlightCenter )
            {
                mCenterPaint.setAlpha( 0xFF );
            }
            else if ( highlightCenterLittle )
            {
                mCenterPaint.setAlpha( 0x90 );
            }

            canvas.drawCircle( 0, 0, centerRadius + mCenterPaint.getStrokeWidth(),mCenterPaint );
            mCenterPaint.setStyle( Paint.Style.FILL );
            mCenterPaint.setColor( c );
        }

        canvas.drawOval( new RectF( -r + 2, -r + 2, r - 2, r - 2 ), mPaint );
        // r2 is the ring's outer edge. The stacked outline circles sit just inside it and at the
        // inner edge r3.
        float r2=r + mPaint.getStrokeWidth() / 2;
        canvas.drawCircle( 0, 0, r2-1,mShapePaintW );
        // One gray paint serves several outlines, so each draw sets its own width and color first.
        mShapePaintG.setStrokeWidth(2);
        mShapePaintG.setColor(Color.parseColor("#E2E2E2"));
        canvas.drawCircle( 0, 0, r2-3,mShapePaintG );
        mShapePaintG.setStrokeWidth(4);
        mShapePaintG.setColor(Color.parseColor("#75B1B1B1"));
        canvas.drawCircle( 0, 0, r2-6,mShapePaintG );
        float r3 = r - mPaint.getStrokeWidth() / 2;
        mShapePaintG.setColor(Color.parseColor("#F5F5F5"));
        canvas.drawCircle( 0, 0, r3, mShapePaintG );
        canvas.drawCircle( 0, 0, r3-3, mShapePaintW );
        if ( downInCircle )
        {
            // During a bar drag this stays fixed, so the shades under the finger don't shift while
            // the center color changes.
            mRectColors[1] = mCenterPaint.getColor();
        }
        // Rebuilt each frame because the middle stop may have changed. The gradient spans exactly
        // the rect, so MIRROR tiling never shows.
        rectShader = new LinearGradient( rectLeft, 0, rectRight, 0, mRectColors, null, Shader.TileMode.MIRROR );
        mRectPaint.setShader( rectShader );

        canvas.drawRect( rectLeft, rectTop, rectRight, rectBottom, mRectPaint );
        if(isPlay){
            // Eased growth: each frame adds 10 times the remaining fraction of the outer edge.
            // With an edge of 350 and playR = 167.5, the step is about (1 - 0.479) * 10 = 5.2, and
            // it shrinks toward the edge.
            playR+=(1-playR/(r+mPaint.getStrokeWidth() / 2))*10;
            int c = mCenterPaint.getColor();
            mCenterPaint.setStyle( Paint.Style.STROKE );
            mCenterPaint.setStrokeWidth(4);
            // Ten rings, each 4 inside the last, with alpha falling from 100 at playR to 10, trail
            // behind the leading edge.
            for(int i=0;i<10;i++){
                mCenterPaint.setAlpha((10-i)*10);
                canvas.drawCircle( 0, 0, playR-(i*4), mCenterPaint );
            }
            mCenterPaint.setStrokeWidth(5);
            mCenterPaint.setStyle( Paint.Style.FILL );
            mCenterPaint.setColor( c );
            // The eased steps only approach the edge and never reach it, so this margin of 8 is
            // what ends the ripple.
            if(playR+8>r+mPaint.getStrokeWidth() / 2){
                isPlay = false;
            }
        }
        if(isMove){
            int c = mCenterPaint.getColor();
            // Three 100-degree arcs, 120 degrees apart and rotated by number, ring the finger in
            // the current color. A translucent, thicker copy shifted by 2 and starting 1 degree
            // earlier sits behind them as a shadow.
            RectF oval_big=new RectF(mouseX-78,mouseY-78,mouseX+82,mouseY+82);
            mBigPaint.setStrokeWidth(17);
            mBigPaint.setColor(Color.parseColor("#33000000"));
            canvas.drawArc(oval_big, 9+number, 102, false, mBigPaint);
            canvas.drawArc(oval_big, 129+number, 102, false, mBigPaint);
            canvas.drawArc(oval_big, 249+number, 103, false, mBigPaint);
            RectF oval=new RectF(mouseX-80,mouseY-80,mouseX+80,mouseY+80);
            mBigPaint.setStrokeWidth(15);
            mBigPaint.setColor(c);
            canvas.drawArc(oval, 10+number, 100, false, mBigPaint);
            canvas.drawArc(oval, 130+number, 100, false, mBigPaint);
            canvas.drawArc(oval, 250+number, 100, false, mBigPaint);
        }

        mLinePaint.setColor(Color.parseColor("#44B1B1B1"));
        // 画小矩形框
        float rl=mLinePaint.getStrokeWidth()/2;
        canvas.drawLine( rectLeft-rl, rectTop-rl*2-1, rectLeft-rl, rectBottom + rl*2 +1, mLinePaint );
        canvas.drawLine( rectLeft-rl*2 , rectTop - rl, rectRight + rl*2, rectTop - rl, mLinePaint );
        canvas.drawLine( rectRight+rl, rectTop-rl*2-1, rectRight+rl, rectBottom +rl*2+1, mLinePaint );
        canvas.drawLine( rectLeft - rl*2, rectBottom + rl, rectRight + rl*2, rectBottom + rl, mLinePaint );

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

        // AT_MOST and EXACTLY both take the full offered width, while UNSPECIFIED falls back to
        // the horizontal padding.
        if ( widthMode == MeasureSpec.AT_MOST )
        {
            width = widthSize;
        }
        else if ( widthMode == MeasureSpec.UNSPECIFIED )
        {
            width = getPaddingLeft() + getPaddingRight();
        }
        else if ( widthMode == MeasureSpec.EXACTLY )
        {
            width = widthSize;
        }

        mWidth = width;

        // Under AT_MOST the height becomes the smaller of the limit and the vertical padding; the
        // ring's size comes from the width alone.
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

        mHeight = height;

        setMinimumHeight( mHeight );
        setMinimumWidth( mWidth );
        // A relayout rebuilds the paints and resets the center and bar colors to mInitialColor.
        initView(mWidth, mHeight);
        super.onMeasure( width, height + 100 );
    }

    @Override
    public boolean onTouchEvent( MotionEvent event )
    {
        float x = event.getX() - mWidth / 2;
        float y = event.getY() - mHeight / 2 + 25;
        mouseX = x;
        mouseY = y;
        // The ring's hit area is the stroke band, from r minus to r plus half the stroke width.
        boolean inCircle = inColorCircle( x, y, r + mPaint.getStrokeWidth() / 2, r - mPaint.getStrokeWidth() / 2 );
        boolean inCenter = inCenter( x, y, centerRadius);
        boolean inRect = inRect( x, y );
        switch ( event.getAction() )
        {
            // No break here: a down falls into the move handling, so a tap on the ring or bar
            // picks a color at once.
            case MotionEvent.ACTION_DOWN:
                downInCircle = inCircle;
                downInRect = inRect;
                highlightCenter = inCenter;
            case MotionEvent.ACTION_MOVE:
                if ( downInCircle && inCircle )
                {
                    // Screen y points down, so x > 0, y = 0 gives unit 0, and straight below the
                    // center gives PI/2, a unit of 0.25. This matches the sweep gradient's
                    // direction.
                    float angle = (float)Math.atan2( y, x );
                    // need to turn angle [-PI ... PI] into unit [0....1]
                    float unit = (float)( angle / ( 2 * Math.PI ) );
                    if ( unit < 0 )
                    {
                        unit += 1;
                    }
                    if ( mListener != null )
                    {
                        // isTouch fires once per gesture, on the first color change. isMove is set
                        // only when a listener exists.
                        if(!isMove){
                            isMove = true;
                            mListener.isTouch();
                        }
                        mListener.onMoveChanged( interpCircleColor( mCircleColors, unit ) );
                    }
                    mCenterPaint.setColor( interpCircleColor( mCircleColors, unit ) );
                }
                else if ( downInRect && inRect )
                {
                    mCenterPaint.setColor( interpRectColor( mRectColors, x ) );
                    if ( mListener != null )
                    {
                        if(!isMove){
                            isMove = true;
                            mListener.isTouch();
                        }
                        mListener.onMoveChanged( interpRectColor( mRectColors, x ) );
                    }
                }
                // Full highlight holds while a press that began on the center stays there. Sliding
                // off switches to the dim highlight, and the break skips the reset below. Sliding
                // back restores the full highlight.
                if ( ( highlightCenter && inCenter ) || ( highlightCenterLittle && inCenter ) )
                {
                    highlightCenter = true;
                }
                else if ( highlightCenter || highlightCenterLittle )
                {
                    highlightCenter = false;
                    highlightCenterLittle = true;
                    break;
                }
                else
                {
                    highlightCenter = false;
                }

                highlightCenterLittle = false;
                break;

            case MotionEvent.ACTION_UP:
                isMove = false;
                // A pick is reported only when a center press is released inside the center. It
                // reports whatever color the center shows.
                if ( highlightCenter && inCenter )
                {
                    if ( mListener != null )
                    {
                        mListener.colorChanged( mCenterPaint.getColor() );
                    }
                }
                if ( downInCircle )
                {
                    downInCircle = false;
                }
                if ( downInRect )
                {
                    downInRect = false;
                }
                if ( highlightCenter )
                {
                    highlightCenter = false;
                }
                if ( highlightCenterLittle )
                {
                    highlightCenterLittle = false;
                }

                break;

            case MotionEvent.ACTION_CANCEL:
                // Cancel clears every gesture flag without reporting a color.
                isMove = false;
                downInCircle = false;
                downInRect = false;
                highlightCenter = false;
                highlightCenterLittle = false;
                break;

            default:
                // Other actions are consumed without a redraw.
                return true;
        }

        invalidate();
        return true;
    }

    public void setOnColorChangedListener( ColorPickerListener listener )
    {
        mListener = listener;
    }

    /**
     * Only stored here; it reaches the screen at the next measure, when initView copies it into
     * the center paint.
     */
    public void setmInitialColor(int color)
    {
        mInitialColor = color;
    }
}

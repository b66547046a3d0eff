/*
 * Draws a horizontal battery icon, terminal on the left, whose fill grows leftward from the body's
 * right edge in proportion to a 0–100 level. init builds the paints and fixed rectangles once in
 * icon-local coordinates, setLevel recomputes only the fill rectangle and requests a redraw, and
 * onDraw shifts the canvas so the icon sits centred in the size chosen by onMeasure.
 */
package com.calvito.lskj_base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calvito.lskj_base.helper.DensityUtil;

/**
 * 自定义一个电池View
 */

public class BatteryView extends View {
    private int viewWidth;
    private int viewHeight;
    private float strokeWidth=2f;
    private float bodyHeight=30f;
    private float bodyWidth=60f;
    private float tipHeight=15f;
    private float tipWidth=5f;
    //内边距
    private float padding=1f;
    /**
     * Derived once at construction from fields declared above, so these must stay below
     * strokeWidth, bodyHeight, bodyWidth and padding; with the defaults innerWidth is 60-2-2 = 56
     * and innerHeight is 30-2-2 = 26.
     */
    private float innerHeight=bodyHeight-strokeWidth-padding*2;
    private float innerWidth=bodyWidth-strokeWidth-padding*2;
    private float level=75;
    private RectF levelRect;

    private Paint strokePaint;
    private Paint fillPaint;
    private RectF bodyRect;
    private RectF tipRect;


    public BatteryView(Context context) {
        super(context);
        init();
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init(){
        strokePaint =new Paint();
        strokePaint.setColor(Color.GRAY);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        fillPaint=new Paint();
        fillPaint.setColor(Color.RED);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(strokeWidth);

        //初始化绘制区
        bodyRect=new RectF(tipWidth,0,bodyWidth,bodyHeight);
        // The tip is centred vertically on the body: (30-15)/2 = 7.5, so it spans y 7.5 to 22.5
        // and x 0 to 5, just left of the body starting at x 5.
        tipRect=new RectF(0,(bodyHeight-tipHeight)/2,tipWidth,(bodyHeight-tipHeight)/2+tipHeight);


        levelRect=new RectF(tipWidth+strokeWidth/2+padding+innerWidth*((100-level)/100f),
                padding+strokeWidth/2,
                bodyWidth-padding*2,
                padding+strokeWidth/2+innerHeight-2);
    }

    public void setLevel(float level) {
        this.level = level;
        // Negative levels are clamped to 0 before the fill rectangle is rebuilt.
        if (this.level<0){
            this.level=0;
        }
        // Only the left edge depends on level: the empty share of innerWidth is skipped from the
        // inner start 5+1+1 = 7, so level 75 gives 7+56*0.25 = 21 while the right edge stays at
        // 60-2 = 58.
        levelRect=new RectF(tipWidth+strokeWidth/2+padding+innerWidth*((100-this.level)/100f),
                padding+strokeWidth/2,
                bodyWidth-padding*2,
                padding+strokeWidth/2+innerHeight);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Centres the 60 by 30 icon; a 200 by 100 view moves the origin to (70, 35).
        canvas.translate(viewWidth/2-bodyWidth/2f,viewHeight/2 - bodyHeight / 2f);
        // Exactly 50 still counts as low and is drawn red.
        fillPaint.setColor(level>50?Color.GREEN:Color.RED);
        canvas.drawRect(levelRect,fillPaint);
        canvas.drawRoundRect(bodyRect,2f,2f,strokePaint);
        canvas.drawRoundRect(tipRect,2f,2f,strokePaint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultWidth = MeasureSpec.getSize(widthMeasureSpec);
        int defaultHeight = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            viewWidth = defaultWidth;
        } else {
            // Any mode other than EXACTLY, such as wrap_content, takes the full screen dimension.
            viewWidth = DensityUtil.getScreenWidth(getContext());
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            viewHeight = defaultHeight;
        } else {
            viewHeight = DensityUtil.getScreenHeight(getContext());
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }
}

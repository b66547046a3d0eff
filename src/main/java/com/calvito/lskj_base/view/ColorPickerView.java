/*
 * Shows a rectangle with a horizontal hue gradient under a vertical gradient toward white, and
 * lets a touch pick a colour from it. onMeasure fixes the size and calls initPaints, which
 * rebuilds shaders and paints for that size, so drawing and touch handling rely on a prior
 * measure. onTouchEvent stores the raw touch, computes the colour with colorAt from the same
 * palette the hue shader uses, and reports start, change and end to the listener; onDraw clamps
 * the stored touch into the view and draws the selector there, larger during a drag.
 */
package com.calvito.lskj_base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calvito.lskj_base.helper.DensityUtil;

/**
 * Display a rectangular hue/lightness color picker
 */
public class ColorPickerView extends View{


    Context context;
    /**
     * touchX and touchY hold the raw position from the last event; selectX and selectY hold that
     * point clamped into the view for drawing.
     */
    float touchX,touchY,selectY,selectX;
    //Listeners
    private OnColorChangedListener colorListener;
    private ReadyListener readyListener;
    //Constant
    private final boolean active = true;
    private final String tag = "ColorPicker";
    private final int borderDp = 2;
    private final int indicatorDp = 3;
    private final int innerRadiusDp = 12;
    private final int outerRadiusDp = 40;
    //Properties
    private int viewWidth,viewHeight,offsetX,offsetY,selectedColor = Color.GREEN;
    LinearGradient verticalGradient,horizontalGradient;
    private int[] hueColors;
    Paint gradientPaint;
    private Paint  indicatorPaint,borderPaint, ringPaint;
    private float selectorWidth;
    /**
     * selecting is true only while a gesture that began inside the view is active; notified makes
     * the ready callback fire at most once.
     */
    private boolean selecting,notified;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private int dpToPx(int dp) {
        return DensityUtil.dpToPx(getContext(), dp);
    }

    /**
     * Rounded linear step between two channel values: from 0 to 255 at fraction 0.5 gives 0 +
     * round(127.5) = 128.
     */
    private int lerpChannel(int c1, int c2, float fraction) {
        return c1 + Math.round(fraction * (c2 - c1));
    }

    /**
     * Reproduces the drawn image in arithmetic: x picks a blend of the two neighbouring palette
     * entries, then y blends that toward white. The pos and lift tests clamp positions outside the
     * view, so raw touch coordinates can be passed in.
     */
    private int colorAt(int[] palette, float x, float y) {
        float pos = x / viewWidth;
        int base;

        if (pos <= 0f) {
            base = palette[0];
        } else if (pos >= 1f) {
            base = palette[palette.length - 1];
        } else {
            // With the seven-entry palette, pos 0.25 gives index 1.5, so entries 1 and 2 are mixed
            // half and half; since pos is below 1 here, leftIndex + 1 stays inside the array.
            float index = pos * (palette.length - 1);
            int leftIndex = (int) index;
            float ratio = index - leftIndex;

            int leftColor = palette[leftIndex];
            int rightColor = palette[leftIndex + 1];

            int a = lerpChannel(Color.alpha(leftColor), Color.alpha(rightColor), ratio);
            int r = lerpChannel(Color.red(leftColor), Color.red(rightColor), ratio);
            int g = lerpChannel(Color.green(leftColor), Color.green(rightColor), ratio);
            int b = lerpChannel(Color.blue(leftColor), Color.blue(rightColor), ratio);

            base = Color.argb(a, r, g, b);
        }

        // lift is the fraction of the height from the top; halfway down, a channel at 0 becomes
        // round(0.5*255) = 128.
        float lift = y / viewHeight;

        if (lift <= 0f) {
            return base;
        }

        if (lift >= 1f) {
            return Color.WHITE;
        }

        int a = lerpChannel(Color.alpha(base), Color.alpha(Color.WHITE), lift);
        int r = lerpChannel(Color.red(base), Color.red(Color.WHITE), lift);
        int g = lerpChannel(Color.green(base), Color.green(Color.WHITE), lift);
        int b = lerpChannel(Color.blue(base), Color.blue(Color.WHITE), lift);

        return Color.argb(a, r, g, b);
    }

    /**
     * Clamps into 0..viewWidth by 0..viewHeight without changing touchX and touchY, so the
     * indicator stays in the view while the finger may leave it.
     */
    private void clampSelection() {
        selectY = touchY;
        selectX = touchX;

        if (touchX > viewWidth) {
            selectX = viewWidth;
        }

        if (touchX < 0f) {
            selectX = 0f;
        }

        if (touchY > viewHeight) {
            selectY = viewHeight;
        }

        if (touchY < 0f) {
            selectY = 0f;
        }
    }

    /**
     * Runs on every measure, so both shaders are rebuilt to span the current size; it also resets
     * the offsets subtracted in onTouchEvent.
     */
    private void initPaints(int w, int h) {
        viewWidth = w;
        viewHeight = h;

        offsetX = 0;
        offsetY = 0;

        setMinimumHeight(viewHeight);
        setMinimumWidth(viewWidth);
        setBackgroundColor(0x00808080);
        hueColors=new int[]{0xffFF0000, 0xffFF00FF, 0xff0000FF, 0xff00FFFF, 0xff00FF00, 0xffFFFF00, 0xffFF0000};
        horizontalGradient = new LinearGradient(0f, 0f, viewWidth, 0f, hueColors, null,
                Shader.TileMode.MIRROR);
        verticalGradient = new LinearGradient(0f, 0f, 0f, viewHeight, 0x00808080, 0xffffffff,
                Shader.TileMode.MIRROR);
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectorWidth = w * 0.07f;

        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setColor(selectedColor);
        indicatorPaint.setStrokeWidth(dpToPx(indicatorDp));
        indicatorPaint.setStyle(Paint.Style.FILL);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.parseColor("#33000000"));
        ringPaint.setStrokeWidth(dpToPx(borderDp));

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.parseColor("#72A1D1"));
        borderPaint.setStrokeWidth(dpToPx(borderDp));
    }

    private boolean isInside(float x, float y) {
        return x <= viewWidth && x >= 0f && y <= viewHeight && y >= 0f;
    }

    /**
     * Set a {@link OnColorChangedListener}
     */
    public void setColorListener(OnColorChangedListener newListener)
    {
        colorListener = newListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Stops parents such as scrolling containers from intercepting the gesture, so a drag
        // stays with the picker.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the border stroke; the four lines are pushed outward by it so the border lies
        // outside the area the gradients fill.
        float bs=borderPaint.getStrokeWidth()/2;
        canvas.drawLine(-bs, -bs, viewWidth + bs, -bs, borderPaint);
        canvas.drawLine(-bs, viewHeight + bs, viewWidth + bs, viewHeight + bs, borderPaint);
        canvas.drawLine(-bs, -bs, -bs, viewHeight + bs, borderPaint);
        canvas.drawLine(viewWidth + bs, -bs, viewWidth + bs, viewHeight + bs, borderPaint);
        super.onDraw(canvas);
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(selectedColor);
        // The hue pass is drawn first and the vertical pass over it, so this order decides which
        // gradient covers the other.
        gradientPaint.setShader(horizontalGradient);
        canvas.drawRect(0f,0f,viewWidth,viewHeight, gradientPaint);
        gradientPaint.setShader(verticalGradient);
        canvas.drawRect(0f,0f,viewWidth,viewHeight, gradientPaint);
        // Recomputed on every draw from the latest touch.
        clampSelection();
        indicatorPaint.setStyle(Paint.Style.STROKE);
        indicatorPaint.setColor(selectedColor);
        // Draw the selector rings, larger while a touch is in progress
        if (selecting) {
            canvas.drawCircle(selectX, selectY, dpToPx(outerRadiusDp-2), ringPaint);
            canvas.drawCircle(selectX, selectY, dpToPx(outerRadiusDp+2), ringPaint);
            // The indicator circle in the selected colour lies between two ring circles 2 dp
            // inside and outside its radius.
            canvas.drawCircle(selectX, selectY, dpToPx(outerRadiusDp), indicatorPaint);
        } else {
            canvas.drawCircle(selectX, selectY, dpToPx(innerRadiusDp-2), ringPaint);
            canvas.drawCircle(selectX, selectY, dpToPx(innerRadiusDp+2), ringPaint);
            canvas.drawCircle(selectX, selectY, dpToPx(innerRadiusDp), indicatorPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width;
        int height;
        int minW = getPaddingLeft() + getPaddingRight();

        // wrap_content yields only the padding sum, capped by the offered size: paddings of 8 and
        // 8 under AT_MOST 300 give 16.
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(widthSize, minW);
        } else if (widthMode == MeasureSpec.UNSPECIFIED){
            width = minW;
        } else if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = viewWidth;
        }

        int minH = getPaddingTop() + getPaddingBottom();

        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(heightSize, minH);
        } else if (heightMode == MeasureSpec.UNSPECIFIED){
            height = minH;
        } else if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = viewHeight;
        }
        setMinimumHeight(height);
        setMinimumWidth(width);
        // Sizes the paints for the chosen width and height before the ready callback below runs.
        initPaints(width, height);

        if (readyListener != null && !notified) {
            notified = true;
            readyListener.onReady();
        }

        super.onMeasure(width, height);
    }

    /**
     * Listen for touch events on the color area.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        touchX=event.getX() - offsetX;
        touchY=event.getY() - offsetY;

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // A gesture that starts outside the view leaves selecting false, so its later
                // moves pick nothing.
                selecting = isInside(touchX,touchY);

                if (colorListener != null)
                    colorListener.onColorPickStart();
            // ACTION_DOWN has no break and falls through here, so the first touch picks a colour
            // at once.
            case MotionEvent.ACTION_MOVE:

                if (selecting)
                {
                    selectedColor = colorAt(hueColors,touchX,touchY);
                    indicatorPaint.setColor(selectedColor);

                    if (colorListener != null)
                            colorListener.onColorChanged(selectedColor);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (selecting)
                    selecting = false;
                // onColorPickEnd is sent on every ACTION_UP, even for a gesture that began
                // outside.
                if (colorListener != null)
                    colorListener.onColorPickEnd();
                break;
            default:
                // Other actions, such as cancel, are consumed without a redraw and leave selecting
                // unchanged.
                return true;
        }

        invalidate();
        return true;
    }

    /** Told once, after the first measure has sized the paints. */
    public interface ReadyListener {
        void onReady();
    }
}

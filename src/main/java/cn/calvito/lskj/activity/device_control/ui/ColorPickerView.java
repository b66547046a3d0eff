/*
 * Draws a rectangle filled with a horizontal gradient over the colors array, overlaid with a
 * vertical gradient ending in white, and lets the user drag a marker over it to pick a color.
 * onMeasure sizes the rectangle and calls setRect to build the gradients and paints. onTouchEvent
 * records the touch point, computes the color with interpRectColor and reports it to the listener.
 * onDraw draws the border, the gradients and the marker clamped to the rectangle, and the parent
 * is asked not to intercept touches while this view handles them.
 */
package cn.calvito.lskj.activity.device_control.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    private float indicatorSize;
    Paint gradientPaint;
    private int selectedColor;
    private final String tag;
    Context context;
    private final boolean debug;
    private Paint markerPaint;
    private Paint ringPaint;
    private int[] colors;
    LinearGradient hueGradient;
    LinearGradient whiteGradient;
    private int rectWidth;
    private int rectHeight;
    private int offsetX;
    private int offsetY;
    /**
     * Must be set before the first touch: onRefresh and onRetry are called on it without a null
     * check.
     */
    private DeviceListCallback listener;
    /**
     * Marker position, recomputed in every onDraw as the touch point clamped to the rectangle.
     */
    float markerX = 0.0f;
    float markerY = 0.0f;
    private Paint borderPaint;
    /**
     * True while the current press began inside the rectangle; only then do moves change the
     * color, and it selects the larger marker.
     */
    private boolean downInRect;
    /**
     * Latest touch point minus the offsets; it can lie outside the rectangle.
     */
    float touchX;
    float touchY;

    public ColorPickerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.debug = true;
        this.tag = "ColorPicker";
        this.selectedColor = -16711936;
        this.context = context;
    }

    /**
     * Linear blend rounded to the nearest int; for example start 100, end 200, fraction 0.25 gives
     * 100 + round(25.0) = 125.
     */
    private int interpolate(int start, int end, float fraction) {
        return start + Math.round((end - start) * fraction);
    }

    /**
     * Maps a point to a color: x picks a blend of two adjacent colorArray entries, then y blends
     * that color toward white, giving pure white at or below the bottom edge and the unblended
     * color at or above the top edge.
     */
    private int interpRectColor(int[] colorArray, float x, float y) {
        int color;
        float ratioX = x / ((float) this.rectWidth);
        if (ratioX <= 0.0f) {
            color = colorArray[0];
        } else if (ratioX >= 1.0f) {
            color = colorArray[colorArray.length - 1];
        } else {
            // Example with the seven-entry colors array and rectWidth 600: x 150 gives ratioX
            // 0.25, position 1.5, index 1 and fraction 0.5, a halfway blend of entries 1 and 2.
            // Since ratioX is below 1 here, index + 1 stays within the array.
            float length = (float) (colorArray.length - 1);
            float position = ratioX * length;
            int index = (int) position;
            float fraction = position - ((float) index);
            int startColor = colorArray[index];
            int endColor = colorArray[index + 1];
            color = Color.argb(interpolate(Color.alpha(startColor), Color.alpha(endColor), fraction), interpolate(Color.red(startColor), Color.red(endColor), fraction), interpolate(Color.green(startColor), Color.green(endColor), fraction), interpolate(Color.blue(startColor), Color.blue(endColor), fraction));
        }
        // Example: at ratioY 0.5 a red channel of 0 becomes 0 + round(255 * 0.5) = 128.
        float ratioY = y / ((float) this.rectHeight);
        Log.d(this.tag, "interpRectColor:" + ratioY);
        if (ratioY <= 0.0f) {
            return color;
        }
        if (ratioY >= 1.0f) {
            return -1;
        }
        // Blend towards white along the vertical axis
        int alpha = interpolate(Color.alpha(color), Color.alpha(-1), ratioY);
        int red = interpolate(Color.red(color), Color.red(-1), ratioY);
        int green = interpolate(Color.green(color), Color.green(-1), ratioY);
        int blue = interpolate(Color.blue(color), Color.blue(-1), ratioY);
        // Drop weak channels when another channel is strong
        if (red < 60 && (green > 225 || blue > 225)) {
            red = 0;
        }
        if (green < 60 && (red > 225 || blue > 225)) {
            green = 0;
        }
        if (blue < 60 && (red > 225 || green > 225)) {
            blue = 0;
        }
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Clamps the marker to the rectangle; for example with rectWidth 600, touchX -10 gives markerX
     * 0 and touchX 700 gives 600.
     */
    private void clampMarker() {
        this.markerY = this.touchY;
        this.markerX = this.touchX;
        if (this.touchX > ((float) this.rectWidth)) {
            this.markerX = (float) this.rectWidth;
        }
        if (this.touchX < 0.0f) {
            this.markerX = 0.0f;
        }
        if (this.touchY > ((float) this.rectHeight)) {
            this.markerY = (float) this.rectHeight;
        }
        if (this.touchY < 0.0f) {
            this.markerY = 0.0f;
        }
    }

    private void setRect(int width, int height) {
        this.rectWidth = width;
        this.rectHeight = height;
        // Zero offsets make touch coordinates equal to view coordinates.
        this.offsetY = 0;
        this.offsetX = 0;
        setMinimumHeight(height);
        setMinimumWidth(width);
        setBackgroundColor(8421504);
        // The first and last entries are equal, so the gradient ends on the color it starts with.
        this.colors = new int[]{-65536, -65281, -16776961, -16711681, -16711936, -256, -65536};
        this.hueGradient = new LinearGradient(0.0f, 0.0f, (float) width, 0.0f, this.colors, null, Shader.TileMode.MIRROR);
        this.whiteGradient = new LinearGradient(0.0f, 0.0f, 0.0f, (float) height, 8421504, -1, Shader.TileMode.MIRROR);
        this.gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.indicatorSize = ((float) width) * 0.07f;
        this.markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.markerPaint.setColor(this.selectedColor);
        this.markerPaint.setStrokeWidth(4.0f);
        this.markerPaint.setStyle(Paint.Style.FILL);
        this.ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.ringPaint.setStyle(Paint.Style.STROKE);
        this.ringPaint.setColor(Color.parseColor("#ffffff"));
        this.ringPaint.setStrokeWidth(2.0f);
        this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.borderPaint.setColor(Color.parseColor("#72A1D1"));
        this.borderPaint.setStrokeWidth(4.0f);
    }

    private boolean isOutsideRect(float x, float y) {
        return x > ((float) this.rectWidth) || x < 0.0f || y > ((float) this.rectHeight) || y < 0.0f;
    }

    public void setListener(DeviceListCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Stops a scrolling parent from taking over a drag; getParent must be non-null when
        // touches arrive.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each border line is shifted out by half its stroke width so it sits just outside the
        // gradient rectangle.
        float strokeWidth = this.borderPaint.getStrokeWidth() / 2.0f;
        canvas.drawLine(-strokeWidth, -strokeWidth, ((float) this.rectWidth) + strokeWidth, -strokeWidth, this.borderPaint);
        canvas.drawLine(-strokeWidth, ((float) this.rectHeight) + strokeWidth, strokeWidth + ((float) this.rectWidth), ((float) this.rectHeight) + strokeWidth, this.borderPaint);
        canvas.drawLine(-strokeWidth, -strokeWidth, -strokeWidth, ((float) this.rectHeight) + strokeWidth, this.borderPaint);
        canvas.drawLine(((float) this.rectWidth) + strokeWidth, -strokeWidth, ((float) this.rectWidth) + strokeWidth, strokeWidth + ((float) this.rectHeight), this.borderPaint);
        super.onDraw(canvas);
        this.markerPaint.setStyle(Paint.Style.FILL);
        this.markerPaint.setColor(this.selectedColor);
        // One paint is reused: the white gradient rectangle is drawn over the first one with the
        // same bounds.
        this.gradientPaint.setShader(this.hueGradient);
        canvas.drawRect(0.0f, 0.0f, (float) this.rectWidth, (float) this.rectHeight, this.gradientPaint);
        this.gradientPaint.setShader(this.whiteGradient);
        canvas.drawRect(0.0f, 0.0f, (float) this.rectWidth, (float) this.rectHeight, this.gradientPaint);
        clampMarker();
        // With STROKE style the marker is drawn as a ring in selectedColor between two white
        // rings.
        this.markerPaint.setStyle(Paint.Style.STROKE);
        this.markerPaint.setColor(this.selectedColor);
        // Larger marker while dragging
        if (this.downInRect) {
            canvas.drawCircle(this.markerX, this.markerY, 48.0f, this.ringPaint);
            canvas.drawCircle(this.markerX, this.markerY, 52.0f, this.ringPaint);
            canvas.drawCircle(this.markerX, this.markerY, 50.0f, this.markerPaint);
            return;
        }
        canvas.drawCircle(this.markerX, this.markerY, 18.0f, this.ringPaint);
        canvas.drawCircle(this.markerX, this.markerY, 22.0f, this.ringPaint);
        canvas.drawCircle(this.markerX, this.markerY, 20.0f, this.markerPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        // Example: EXACTLY 600 gives rectWidth 600; AT_MOST 600 with 16 px padding on each side
        // gives min(600, 32) = 32; UNSPECIFIED gives the padding sum alone.
        if (widthMode != MeasureSpec.AT_MOST) {
            if (widthMode == MeasureSpec.UNSPECIFIED) {
                this.rectWidth = horizontalPadding;
            } else if (widthMode == MeasureSpec.EXACTLY) {
                this.rectWidth = widthSize;
            }
        } else {
            this.rectWidth = Math.min(widthSize, horizontalPadding);
        }
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        if (heightMode != MeasureSpec.AT_MOST) {
            if (heightMode == MeasureSpec.UNSPECIFIED) {
                this.rectHeight = verticalPadding;
            } else if (heightMode == MeasureSpec.EXACTLY) {
                this.rectHeight = heightSize;
            }
        } else {
            this.rectHeight = Math.min(heightSize, verticalPadding);
        }
        setMinimumHeight(this.rectHeight);
        setMinimumWidth(this.rectWidth);
        // setRect runs on every measure pass, so the gradients and paints are rebuilt to match the
        // new size.
        setRect(this.rectWidth, this.rectHeight);
        super.onMeasure(this.rectWidth, this.rectHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Coordinates are kept relative to the rectangle's offsets before any hit test or color
        // lookup.
        this.touchX = motionEvent.getX() - ((float) this.offsetX);
        this.touchY = motionEvent.getY() - ((float) this.offsetY);
        // Action codes 0, 2 and 1 are MotionEvent's down, move and up.
        switch (motionEvent.getAction()) {
            case 0:
                // Example: a press at (-5, 40) leaves downInRect false, so neither this press nor
                // its moves change the color.
                this.downInRect = !isOutsideRect(this.touchX, this.touchY);
                this.listener.onRefresh();
                // falls through to pick the color at the touch point
            case 2:
                if (this.downInRect) {
                    this.selectedColor = interpRectColor(this.colors, this.touchX, this.touchY);
                    this.markerPaint.setColor(this.selectedColor);
                    // Checked here, though onRefresh above would already have failed on a null
                    // listener during a press.
                    if (this.listener != null) {
                        this.listener.onCodeReceived(this.selectedColor);
                    }
                }
                break;
            case 1:
                if (this.downInRect) {
                    // Clearing this restores the small marker on the next draw and stops further
                    // color picks until a new press inside.
                    this.downInRect = false;
                }
                this.listener.onRetry();
                break;
            default:
                // Other actions, such as cancel, return without invalidate and leave downInRect
                // unchanged.
                return true;
        }
        invalidate();
        return true;
    }
}

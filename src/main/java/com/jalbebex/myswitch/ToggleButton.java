/*
 * Draws a pill-shaped switch from one boolean. Taps reach toggle through the click listener set in
 * the constructor, and toggle repaints and then notifies, while the two setters only repaint.
 */
package com.jalbebex.myswitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a tap flips it and tells the ToggleListener; setToggleOn/Off set it without
 * telling. On is drawn green with the knob right, off grey with the knob left.
 */
public class ToggleButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean toggleOn;
    private ToggleListener listener;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // Because this listener is set in the constructor, a later setOnClickListener from outside
        // replaces it, and the switch then stops flipping on tap.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    /** Flips the switch as a tap does and tells the listener. */
    public void toggle() {
        toggleOn = !toggleOn;
        invalidate();
        // The listener is told after the state changes, so isToggleOn called inside onToggle
        // already returns the new value.
        if (listener != null) listener.onToggle(toggleOn);
    }

    /** The same role as ToggleListener, under the name the alarm page uses. */
    public interface OnToggleChanged extends ToggleListener {
    }

    /**
     * Accepts any ToggleListener, including OnToggleChanged, and null turns notification off.
     */
    public void setOnToggleChanged(ToggleListener listener) {
        this.listener = listener;
    }

    public boolean isToggleOn() {
        return toggleOn;
    }

    public void setToggleOn() {
        toggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        toggleOn = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        paint.setColor(toggleOn ? Color.rgb(0x4C, 0xD9, 0x64) : Color.rgb(0xBB, 0xBB, 0xBB));
        // A corner radius of h/2 makes both ends semicircles. Example: at 100×40 the radius is 20,
        // and the knob's centre is at x 80 when on and x 20 when off, with radius 18.
        canvas.drawRoundRect(0, 0, w, h, h / 2f, h / 2f, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(toggleOn ? w - h / 2f : h / 2f, h / 2f, h / 2f - 2, paint);
    }
}

/*
 * Draws two closed paths from one float, shape, which runs between a play triangle and two pause
 * bars. setPlayed only records the target, and startAnimation animates shape toward that target
 * over 200 ms, repainting on every frame.
 */
package com.jalbebex.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The play/pause button: a play triangle while stopped, two pause bars once set played;
 * startAnimation turns the shape into the one of the state set.
 */
public class PlayPauseButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean played;
    /** 0 = the play triangle, 1 = the pause bars. */
    private float shape;

    public PlayPauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public boolean isPlayed() {
        return played;
    }

    public void setPlayed(boolean played) {
        // Nothing repaints here, so the icon changes only when startAnimation runs.
        this.played = played;
    }

    public void startAnimation() {
        // Starting from the current shape rather than from 0 or 1 lets a call made mid-animation
        // carry on smoothly from where the drawing is.
        ValueAnimator animator = ValueAnimator.ofFloat(shape, played ? 1f : 0f);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shape = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), s = shape;
        // Each half of the triangle becomes one bar: left half (0,0)-(w/2,h/4)-(w/2,3h/4)-(0,h),
        // right half (w/2,h/4)-(w,h/2)-(w/2,3h/4).
        path.reset();
        path.moveTo(0, 0);
        // At s = 0 this point is (w/2, h/4). At s = 1 it is (0.4w, 0), so the left half becomes a
        // bar from x 0 to 0.4w.
        path.lineTo(w / 2 - w * 0.1f * s, h / 4 * (1 - s));
        path.lineTo(w / 2 - w * 0.1f * s, h - h / 4 * (1 - s));
        path.lineTo(0, h);
        path.close();
        path.moveTo(w / 2 + w * 0.1f * s, h / 4 * (1 - s));
        // At s = 1 the right half's points become (0.6w,0), (w,0), (w,h) and (0.6w,h), which form
        // the second bar. At s = 0 the two right-edge points meet at (w, h/2), the triangle's tip.
        path.lineTo(w, h / 2 * (1 - s));
        path.lineTo(w, h / 2 * (1 + s));
        path.lineTo(w / 2 + w * 0.1f * s, h - h / 4 * (1 - s));
        path.close();
        canvas.drawPath(path, paint);
    }
}

// Stand-in for the SeekArc widget (com.triggertrap, not served by a registry): a 0..100 arc slider
// drawn with a colour ramp, set by touch. Called members only, under the names the callers use
// (a() = progress, a(int) = set progress, a(int[]) / b(int,int) = arc colours, a(a_2) = listener).
package com.triggertrap.seekarc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SeekArc extends View {
    public interface OnSeekArcChangeListener {
        void a(SeekArc seekArc);

        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void b(SeekArc seekArc);
    }

    private int progress;
    private int[] colors = {0xff000000, 0xffffffff};
    private a_2 listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SeekArc(Context context) {
        super(context);
    }

    /**
     * The attributes are ignored: the range stays 0..100 and the arc 300 degrees from 120, whereas
     * the SeekArc library reads its maximum, angles and widths from these layout attributes.
     */
    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int a() {
        return progress;
    }

    public void a(int value) {
        setProgress(value, false);
    }

    public void a(int[] ramp) {
        colors = ramp;
        invalidate();
    }

    public void b(int start, int end) {
        colors = new int[]{start, end};
        invalidate();
    }

    public void a(a_2 l) {
        listener = l;
    }

    public void setOnSeekArcChangeListener(final OnSeekArcChangeListener l) {
        listener = l == null ? null : new a_2() {
            public void a(SeekArc s) {
                l.a(s);
            }

            public void a(SeekArc s, int p, boolean u) {
                l.onProgressChanged(s, p, u);
            }

            public void b(SeekArc s) {
                l.b(s);
            }
        };
    }

    private void setProgress(int value, boolean fromUser) {
        progress = Math.max(0, Math.min(100, value));
        if (listener != null) {
            listener.a(this, progress, fromUser);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        // 0 at the bottom-left, 100 at the bottom-right, through the top (a 300-degree arc).
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 360 - 120) % 360;
        int value = (int) Math.round(Math.min(angle, 300) / 3.0);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) listener.a(this);
                setProgress(value, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgress(value, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setProgress(value, true);
                if (listener != null) listener.b(this);
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight()) * 0.8f;
        RectF box = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size / 10);
        paint.setShader(colors.length > 1 ? new SweepGradient(box.centerX(), box.centerY(), colors, null) : null);
        if (colors.length == 1) paint.setColor(colors[0]);
        canvas.drawArc(box, 120, 300, false, paint);
        paint.setShader(null);
        paint.setColor(0xff2196f3);
        canvas.drawArc(box, 120, 3 * progress, false, paint);
    }
}

/*
 * Maps times linearly across the view width, drawing the segments as bars and the current time as
 * a line; when moving is enabled and the range is non-empty, a touch sets the current time from
 * the finger's x, clamped to the range, and reports onBarMoveFinish on release and onBarMove
 * otherwise.
 */
package timerulers.yongxiang.com.timerulerslib.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the time-ruler view library (not served): a bar over a time range that draws the
 * recorded segments and the current time; dragging moves the current time and reports it.
 */
public class TimebarView extends View {
    private final Paint paint = new Paint();
    private List<RecordSegment> segments = new ArrayList<>();
    private long start, end, current;
    private int scaleMode;
    private boolean moveEnabled, moving;
    private OnBarMoveListener moveListener;
    private OnBarScaledListener scaledListener;
    private float downX;

    public TimebarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBarMoveListener(OnBarMoveListener l) { moveListener = l; }
    public void setOnBarScaledListener(OnBarScaledListener l) { scaledListener = l; }
    public void setMoveEnabled(boolean enabled) { moveEnabled = enabled; }
    public int getScaleMode() { return scaleMode; }

    public void setScaleMode(int mode) {
        scaleMode = mode;
        if (scaledListener != null) scaledListener.onOnBarScaledMode(mode);
        invalidate();
    }

    public void startMove() { moving = true; }
    public void stopMove() { moving = false; }
    public boolean isMoving() { return moving; }
    public long getCurrentTime() { return current; }

    public void setTimeRange(long start, long end, long current) {
        this.start = start;
        this.end = end;
        this.current = current;
        invalidate();
    }

    public void setRecordSegments(List<RecordSegment> segments) {
        this.segments = segments;
        invalidate();
    }

    public List<RecordSegment> getRecordSegments() {
        return segments;
    }

    private float x(long t) {
        return end <= start ? 0 : getWidth() * (float) (t - start) / (end - start);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        for (RecordSegment s : segments) canvas.drawRect(x(s.start), 0, x(s.end), getHeight(), paint);
        paint.setColor(Color.RED);
        canvas.drawRect(x(current) - 1, 0, x(current) + 1, getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!moveEnabled || end <= start || getWidth() == 0) return false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) downX = ev.getX();
        long t = start + (long) ((end - start) * (ev.getX() / getWidth()));
        current = Math.max(start, Math.min(end, t));
        if (moveListener != null) {
            if (ev.getAction() == MotionEvent.ACTION_UP) moveListener.onBarMoveFinish(start, end, current);
            else moveListener.onBarMove(start, end, current);
        }
        invalidate();
        return true;
    }
}

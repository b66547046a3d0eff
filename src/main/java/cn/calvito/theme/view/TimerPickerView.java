/*
 * A vertical wheel picker of the two-digit strings 00 to 59, drawn directly on a Canvas. The
 * selected index stays fixed at the list's middle. Dragging shifts scrollOffset, and each time the
 * offset passes half a row the list is rotated by one entry and the offset wrapped, so the wheel
 * loops without end. On release, a Timer fires ScrollTask every 10 ms, and the Handler eases the
 * offset 2 px per tick back to zero, then reports the centred entry to the SelectListener. Rows
 * shrink and fade with distance from the centre through computeScale, and nothing is drawn until
 * onMeasure has sized the text.
 */
package cn.calvito.theme.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class TimerPickerView extends View {
    private Paint paint;
    private int viewWidth;
    private int viewHeight;
    /**
     * These are defaults only; onMeasure replaces them with a quarter and an eighth of the view
     * height.
     */
    private float maxTextSize = 80;
    private float itemSpacing = 40;
    /**
     * Alpha runs from minAlpha at scale 0 to maxAlpha at scale 1.
     */
    private float maxAlpha = 255;
    private float minAlpha = 120;
    /**
     * Set as the paint colour once; its alpha byte is replaced by setAlpha before every draw.
     */
    private int textColor = 0x333333;
    private float lastTouchY;
    private List<String> items;
    /**
     * Pixel shift of the whole wheel from rest; onTouchMove wraps it back by one row whenever it
     * passes half a row (1.4 × itemSpacing).
     */
    float scrollOffset = 0;
    private boolean measured = false;
    /**
     * Fixed at the list's middle, 30 of 60; the rotation helpers move entries past it instead of
     * moving the index.
     */
    private int selectedIndex;
    private Timer timer;
    ScrollTask scrollTask;
    private SelectListener listener;
    /**
     * Created on the view's thread, so messages posted from the timer thread are handled here,
     * where the view may be changed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Within 2 px of rest, the offset snaps to zero, the task stops and the selection is
            // reported; the null check means a tick already queued after cancel reports nothing
            // more.
            if (Math.abs(scrollOffset) < 2) {
                scrollOffset = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            } else {
                // Moves 2 px toward zero and keeps the sign; for example 7 becomes 5, then 3, then
                // 1, and the next tick snaps to 0.
                scrollOffset = scrollOffset - scrollOffset / Math.abs(scrollOffset) * 2;
            }

            invalidate();
        }
    };

    public TimerPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Returns 1 − (yLevel / maxHeight)², clamped at 0; with maxHeight 100, yLevel 50 gives 0.75,
     * and any |yLevel| of 100 or more gives 0.
     */
    private float computeScale(float maxHeight, float yLevel) {
        float scale = (float) (1 - Math.pow(yLevel / maxHeight, 2));
        return scale < 0 ? 0 : scale;
    }

    final void notifySelected() {
        if (listener != null) {
            listener.onSelected(items.get(selectedIndex));
        }
    }

    private void drawItems(Canvas canvas) {
        // A quarter of the height is the distance at which rows reach minimum size and alpha.
        final float maxHeight = viewHeight / 4.0f;

        // draw selected item
        float scale = computeScale(maxHeight, scrollOffset);
        // Interpolates from itemSpacing at scale 0 to maxTextSize at scale 1; with height 400 that
        // is 50 to 100 px.
        float textSize = (maxTextSize - itemSpacing) * scale + itemSpacing;
        paint.setTextSize(textSize);
        paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + scrollOffset);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        // Shifts the baseline by half of top plus bottom, so the glyphs are centred vertically on
        // y instead of resting on it.
        y -= fmi.bottom / 2.0 + fmi.top / 2.0;
        canvas.drawText(items.get(selectedIndex), x, y, paint);

        // draw the top items
        for (int i = 1; selectedIndex - i >= 0; ++i) {
            drawItem(canvas, i, -1);
        }

        // draw the bottom items
        for (int i = 1; selectedIndex + i < items.size(); ++i) {
            drawItem(canvas, i, 1);
        }
    }

    /**
     * distance counts rows from the centre, and which is -1 for rows above and 1 for rows below.
     */
    private void drawItem(Canvas canvas, int distance, int which) {
        float maxHeight = viewHeight / 4.0f;
        // y works out to center ± 2.8 · itemSpacing · distance + scrollOffset, so every row moves with
        // the drag.
        float destOffset = itemSpacing * 2.8f * distance + scrollOffset * which;
        float scale = computeScale(maxHeight, destOffset);
        float textSize = (maxTextSize - itemSpacing) * scale + itemSpacing;
        paint.setTextSize(textSize);
        paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + which * destOffset);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        y -= fmi.bottom / 2.0 + fmi.top / 2.0;
        // Picks the entry that many rows above or below the selected one in the current rotated
        // list.
        canvas.drawText(items.get(selectedIndex + which * distance), x, y, paint);
    }

    /**
     * A new touch stops any snap-back in progress, leaving the wheel where it is for the new drag.
     */
    private void onTouchDown(MotionEvent event) {
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    /**
     * Moves the first entry to the end, so the entry just below the centre becomes the selected
     * one.
     */
    private void rotateForward() {
        String item = items.get(0);
        items.remove(0);
        items.add(item);
    }

    /**
     * Moves the last entry to the front, so the entry just above the centre becomes the selected
     * one.
     */
    private void rotateBackward() {
        String item = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, item);
    }

    private void onTouchUp(MotionEvent event) {
        // With no offset there is nothing to animate, and no selection is reported.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
            return;
        }

        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        scrollTask = new ScrollTask(this, handler);
        // Runs every 10 ms from now until the handler cancels the task.
        timer.schedule(scrollTask, 0, 10);
    }

    private void onTouchMove(MotionEvent event) {
        // With itemSpacing 50 (a 140 px row), an offset reaching 75 passes 70, so the list rotates
        // backward and the offset becomes -65, keeping the text under the finger.
        scrollOffset += event.getY() - lastTouchY;
        if (scrollOffset > itemSpacing * 2.8f / 2) {
            rotateBackward();
            scrollOffset -= itemSpacing * 2.8f;
        } else if (scrollOffset < itemSpacing * -2.8f / 2) {
            rotateForward();
            scrollOffset += itemSpacing * 2.8f;
        }
        lastTouchY = event.getY();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
        }

        // Consumes every event, including the first down, so the view keeps receiving the move and
        // up events of the gesture.
        return true;
    }

    private void initView() {
        items = new ArrayList<String>();
        // Builds 60 zero-padded entries, "00" through "59".
        for (int i = 0; i < 60; i++) {
            items.add((i < 10 ? "0" : "") + i);
        }
        selectedIndex = items.size() / 2;
        timer = new Timer();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before the first measure, maxTextSize and itemSpacing are still defaults, so drawing
        // waits until the sizes are known.
        if (measured) {
            drawItems(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // Text sizes follow the height; at 400 px the centre row is up to 100 px and rows sit 140
        // px apart (2.8 × 50).
        maxTextSize = viewHeight / 4.0f;
        itemSpacing = maxTextSize / 2f;
        measured = true;
        invalidate();
    }
}

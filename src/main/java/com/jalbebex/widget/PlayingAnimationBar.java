/*
 * Draws three fixed bars when playing is set and nothing otherwise. setPlayAnimation repaints so
 * that the change shows at once, and nothing in this view moves on its own.
 */
package com.jalbebex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The small bar mark shown on the playlist row that is playing: three bars while playing, none
 * otherwise.
 */
public class PlayingAnimationBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PlayingAnimationBar(Context context) {
        this(context, null);
    }

    public PlayingAnimationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0xFF, 0x98, 0x00));
    }

    private boolean playing;

    public void setPlayAnimation(boolean playing) {
        this.playing = playing;
        invalidate();
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!playing) return;
        // The width is split into five equal slots, and the bars fill slots 0, 2 and 4. Example:
        // at width 50 they span 0–10, 20–30 and 40–50, each rising from the bottom to its fraction
        // of the height.
        float w = getWidth() / 5f;
        int h = getHeight();
        float[] heights = {0.5f, 1f, 0.7f};
        for (int i = 0; i < 3; i++) canvas.drawRect(w * 2 * i, h * (1 - heights[i]), w * (2 * i + 1), h, paint);
    }
}

/*
 * Plays a GIF resource named in the view's XML attributes, scaled to the offered width.
 * parseAttributes decodes the movie at construction, onMeasure derives scale and height from it,
 * onLayout centres it and records visibility, and onDraw draws the frame for the elapsed time and
 * requests another draw while visible, which keeps the animation running. With the static
 * attribute set, only the frame at movieTime, initially 0, is drawn. The visibility callbacks stop
 * and restart that draw cycle through the visible flag.
 */
package com.calvito.lskj_base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.calvito.lskj_base.StyleIds;
import com.calvito.lskj_base.StyleableAttrs;

/**
 * 动态设置gif的宽高。
 *
 */
public class GifView extends View {
    private Movie movie;
    private long movieStart;
    private int movieTime=0;
    private float scale;
    private float movieLeft, movieTop;
    private int viewWidth,viewHeight;

    private int resId;
    private boolean visible = true;
    /**
     * Read on every draw to choose between animating and drawing a single frame.
     */
    private volatile boolean isStatic = false;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, StyleableAttrs.gifViewStyle);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs, defStyleAttr);
    }

    @SuppressLint("NewApi")
    private void invalidateIfVisible() {
        if (visible) {
            // On API 16 and later the redraw is aligned with the next animation frame.
            if (Build.VERSION.SDK_INT>= 16)
                postInvalidateOnAnimation();
            else
                invalidate();
        }
    }

    @SuppressLint("NewApi")
    private void parseAttributes(Context context, AttributeSet attrs,
                                 int defStyleAttr) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Forces software rendering for this view before the movie is ever drawn.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        TypedArray ga = context.obtainStyledAttributes(attrs,
                StyleableAttrs.gifView, defStyleAttr,
                StyleIds.titleStyle);
        resId = ga.getResourceId(
                StyleableAttrs.gifViewGif, -1);
        isStatic = ga.getBoolean(
                StyleableAttrs.gifViewStatic,
                false);
        ga.recycle();

        // -1 is the default passed to getResourceId when no gif attribute is set; movie then stays
        // null and onDraw draws nothing.
        if (resId != -1) {
            movie = Movie.decodeStream(getResources().openRawResource(resId));
        }
    }

    @SuppressLint("WrongConstant")
    private void drawMovie(Canvas canvas) {
        movie.setTime(movieTime);
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        // Dividing the offsets by scale under the scaled matrix lands the movie at movieLeft in
        // view pixels: offset 20 with scale 2 draws at 10 scaled units.
        canvas.scale(scale, scale);
        movie.draw(canvas, movieLeft / scale, movieTop / scale);
        canvas.restore();
    }

    private void updateMovieTime() {
        long now = SystemClock.uptimeMillis();
        // The first call marks the start, so playback begins at time 0.
        if (movieStart == 0) {
            movieStart = now;
        }
        int dur = movie.duration();
        // A zero duration becomes 1000 ms so the modulo never divides by zero; 2500 ms elapsed
        // with duration 1000 gives frame time 500.
        if (dur == 0) {
            dur = 1000;
        }
        movieTime = (int) ((now - movieStart) % dur);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie != null) {
            if (isStatic == false) {
                updateMovieTime();
                drawMovie(canvas);
                // Requesting another draw here, only while visible, is what keeps the animation
                // advancing.
                invalidateIfVisible();
            } else {
                drawMovie(canvas);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Centring offset; zero horizontally when the laid-out width equals the measured
        // viewWidth.
        movieLeft = (getWidth() - viewWidth) / 2f;
        movieTop = (getHeight() - viewHeight) / 2f;
        visible = getVisibility() == VISIBLE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mw=0;
        int mh=0;
        if (movie != null) {
            int movieWidth = movie.width();
            int movieHeight = movie.height();
            int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
            // scale is maximumWidth / movieWidth: a 200 by 100 gif offered 400 px gets scale 2 and
            // height 200; the measured width is the offered size in any mode.
            scale = 1f / ((float) movieWidth / (float) maximumWidth);
            this.viewWidth=maximumWidth;
            viewHeight=(int) (movieHeight * scale);
            mw = viewWidth;
            mh =viewHeight;
        } else {
            mw= getSuggestedMinimumWidth();
            mh= getSuggestedMinimumHeight();
        }
        setMeasuredDimension(mw, mh);
    }

    @SuppressLint("NewApi")
    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Screen on restarts the draw cycle; screen off lets it stop after the current frame.
        visible = screenState == SCREEN_STATE_ON;
        invalidateIfVisible();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == VISIBLE;
        invalidateIfVisible();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == VISIBLE;
        invalidateIfVisible();
    }


}

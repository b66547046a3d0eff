/*
 * Draws concentric rings that grow around the view's center. onMeasure sets the size, center, ring
 * spacing and paint. onDraw draws up to ringCount stroked circles spaced ringStep apart inside the
 * leading radius waveRadius, fading each as it nears centerX. It stops and resets once the
 * innermost ring passes centerX. Nothing is drawn unless animating is true, and a redraw is
 * requested by sending message 1 to animHandler.
 */
package cn.calvito.voice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.calvito.lskj_base.helper.DensityUtil;

public class WaveBgView extends View
{
    private Paint paint;
    private int waveColor = Color.rgb(18, 183, 245);
    private int ringCount = 5;
    /**
     * Radius of the outermost ring in pixels; reset to 0 when a wave ends.
     */
    private int waveRadius = 0;
    /**
     * Gap between neighbouring rings, set to one fifth of half the view height.
     */
    private int ringStep;
    private float centerX;
    private float centerY;
    private int viewWidth;
    private int viewHeight;
    private int radius;
    private int trailCount = 4;
    private boolean animating;
    /**
     * Message 1 triggers invalidate, so onDraw runs on the looper this handler was created on.
     */
    private Handler animHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    invalidate();
            }
        }
    };
    
    public WaveBgView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }
    
    public WaveBgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        if (animating)
        {
            for (int i = 0; i < ringCount; i++)
            {
                // Ring i sits i ring steps inside the leading ring; a ring with a radius of zero
                // or less has not appeared yet and is skipped.
                int drawnRadius = waveRadius - i * ringStep;
                if (drawnRadius > 0)
                {
                    // Alpha falls linearly from 100 at the center to 0 at centerX; for example,
                    // centerX 540 and radius 270 give 50. Past centerX the value turns negative
                    // and is clamped to 0.
                    int alpha = (int) ((centerX - drawnRadius) / centerX * 100);
                    paint.setAlpha(alpha > 0 ? alpha : 0);
                    canvas.drawCircle(centerX, centerY, waveRadius - i * ringStep, paint);
                }
            }
            // Resets once even the innermost ring is wider than centerX; for example, ringStep 96
            // and centerX 540 end the wave when waveRadius exceeds 1020.
            if (waveRadius - ringCount * ringStep > centerX)
            {
                paint.setAlpha(100);
                animating = false;
                waveRadius = 0;
            }
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // EXACTLY uses the given size; any other mode takes the full screen size and ignores the
        // parent's limit.
        if (widthMode == MeasureSpec.EXACTLY)
        {
            viewWidth = widthSize;
        } else
        {
            viewWidth = DensityUtil.getScreenWidth(getContext());
        }
        if (heightMode == MeasureSpec.EXACTLY)
        {
            viewHeight = heightSize;
        } else
        {
            viewHeight = DensityUtil.getScreenHeight(getContext());
        }
        // Integer division happens before the float conversion, so a width of 1081 gives 540.0.
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
        // A height of 960 gives radius 480 and ringStep 96.
        radius = (int) centerY;
        ringStep = radius / 5;
        // The paint is rebuilt on every measure pass, so onDraw depends on a measure having run
        // first.
        paint = new Paint();
        paint.setColor(waveColor);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.STROKE);
        setMeasuredDimension(viewWidth, viewHeight);
    }
}

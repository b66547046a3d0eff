/*
 * Draws a round indicator that blinks between a blue on colour and grey. A Handler created with
 * the view drives it: init posts the first message, and each message sets currentColor, schedules
 * the opposite phase after blinkInterval ms and redraws.
 */
package com.calvito.lskj_base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.calvito.lskj_base.helper.DensityUtil;

/**
 * 网关连接指示灯View
 */
public class GatewayLEDView extends View{
    private Paint paint;
    int viewWidth;
    int viewHeight;
    int onColor=0xFF46AEFA;
    int currentColor=onColor;
    /**
     * Milliseconds per phase; 80 gives a full on/off cycle of 160 ms. A new value from
     * setBlinkInterval applies from the next scheduled message.
     */
    int blinkInterval=80;


    public GatewayLEDView(Context context) {
        super(context);
        init();
    }

    public GatewayLEDView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GatewayLEDView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init(){
        paint =new Paint();
        paint.setColor(Color.BLUE);
        paint.setAntiAlias(true);
        blinkHandler.sendEmptyMessage(0);
    }

    public void setBlinkInterval(int interval){
        this.blinkInterval=interval;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(currentColor);
        // Centred circle sized from the width alone: a 90 by 90 view gets radius 30 at (45, 45).
        canvas.drawCircle(viewWidth/2,viewHeight/2,viewWidth/3,paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultWidth = MeasureSpec.getSize(widthMeasureSpec);
        int defaultHeight = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);



        if (widthMode == MeasureSpec.EXACTLY) {
            viewWidth = defaultWidth;
        } else {
            // Anything but an exact size falls back to the screen dimension.
            viewWidth = DensityUtil.getScreenWidth(getContext());
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            viewHeight = defaultHeight;
        } else {
            viewHeight = DensityUtil.getScreenHeight(getContext());
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    // 定时器，模拟闪灯效果
    @SuppressLint("HandlerLeak")
    private Handler blinkHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Until the view has a size, the message is retried after one phase so the loop keeps running.
            if(viewWidth==0||viewHeight==0){
                removeMessages(msg.what);
                sendEmptyMessageDelayed(msg.what, blinkInterval);
                return;
            }
            // 点亮
            if (msg.what == 0) {
                // Clearing both phases first leaves at most one pending blink message, so extra
                // messages cannot speed up the cycle.
                removeMessages(0);
                removeMessages(1);

                currentColor=onColor;
                sendEmptyMessageDelayed(1, blinkInterval);
                // 熄灭
            } else if (msg.what == 1) {
                removeMessages(0);
                removeMessages(1);
                currentColor=0xFF888888;
                sendEmptyMessageDelayed(0, blinkInterval);
            } else if (msg.what == 2) {
                currentColor=onColor;
                removeCallbacksAndMessages(null);
            } else {
                // Any other message ends the cycle without a redraw, keeping whatever colour was
                // showing.
                removeCallbacksAndMessages(null);
                return;
            }
            invalidate();
        };
    };
}

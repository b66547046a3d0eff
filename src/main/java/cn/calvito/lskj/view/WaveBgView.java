/*
 * View that, while running is set, draws up to five concentric stroked circles around its center.
 * The circles are spaced ringGap apart, with the outermost at waveRadius, and each is fainter the
 * farther out it lies. onMeasure sizes the view, derives the center and gap, and builds the Paint
 * that onDraw relies on, so drawing needs a measure pass first. Once waveRadius minus five gaps
 * exceeds centerX, onDraw clears running and resets the radius. A message with what equal to 1 on
 * the handler triggers a redraw.
 */
package cn.calvito.lskj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.calvito.lskj_base.helper.DensityUtil;

public class WaveBgView extends View {
    private int viewWidth;
    private int viewHeight;
    private float centerX;
    private float centerY;
    private int radius;
    private Paint paint;
    private int waveColor = 0xff12b7f5;

    private int ringGap;

    private int ringCount = 5;


    private int waveRadius = 0;

    private int strokeWidth = 4;

    private boolean running;

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that builds the
     * view; other message codes are ignored.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    invalidate();
                    break;
            }
        }
    };

    public WaveBgView(Context context, AttributeSet attrs) {
        super(context, attrs,0);
    }

    public WaveBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(!running) return;
        for (int i = 0; i < ringCount ; i++) {
            // Ring i sits i gaps inside the outermost one; rings whose radius is 0 or less are
            // skipped.
            int value = waveRadius-i*ringGap;
            if( value > 0){
                // Alpha falls linearly from 100 at the center to 0 at centerX. For example,
                // centerX 540 and radius 270 give 50; radii beyond centerX come out negative and
                // are clamped to 0.
                int alpha = (int) ((centerX - value)/centerX*100);
                paint.setAlpha(alpha < 0 ? 0 : alpha);
                canvas.drawCircle(centerX, centerY, waveRadius - i * ringGap, paint);
            }
        }
        // With centerX 540 and ringGap 192, for example, the wave ends once waveRadius exceeds
        // 1500; alpha is restored to 100 for the next run.
        if(waveRadius - ringCount*ringGap > centerX) {
            paint.setAlpha(100);
            running = false;
            waveRadius = 0;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);//获取宽的尺寸
        int height = MeasureSpec.getSize(heightMeasureSpec);//获取高的尺寸
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            viewWidth = width;
        } else {
            // Any mode other than EXACTLY, such as wrap_content, falls back to the full screen
            // size.
            viewWidth = DensityUtil.getScreenWidth(getContext());
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            // 当布局参数设置为确切的数值
            viewHeight = height;
        } else {
            viewHeight = DensityUtil.getScreenHeight(getContext());
        }

        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
        // The gap is a fifth of half the height; a 1920px height, for example, gives radius 960
        // and gap 192.
        radius = (int) (centerY);
        ringGap = radius / 5;

        // 初始化画笔工具
        paint = new Paint();
        paint.setColor(waveColor); // 画笔颜色
        paint.setAntiAlias(true); // 抗锯齿
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE); // 设置风格为描边

        setMeasuredDimension(viewWidth,viewHeight);
    }
}

/*
 * A RelativeLayout widget that inflates le_process_view into itself, showing a status text over
 * two images, and pulses the background image with an endlessly reversing scale animation.
 * startAnimation and stopAnimation toggle the pulse through a shared animating flag, so a repeated
 * call of either one is ignored. A Handler turns message codes into text changes: 0 shows the
 * countdown seconds, 1 reports a timeout to the registered listener and ends the pulse, and 2
 * shows a success string.
 */
package cn.calvito.lskj.activity.upgrade.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.deng.zndj.R;

public class LeProcessView extends RelativeLayout {

    private Context mContext;
    private View contentView;
    private ScaleAnimation scaleAnimation;
    // 倒计时秒数
    private int countdown;
    private OnCountListener countListener;
    /**
     * When true, a code-1 message skips the listener call and the timeout text but still stops the
     * pulse.
     */
    public boolean timeUp;

    public LeProcessView(Context context) {
        super(context);
        init(context);
    }

    public LeProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LeProcessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LeProcessView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private TextView processText;
    private ImageView processImg;
    private ImageView processBgImg;

    private void init(Context context) {
        this.mContext = context;
        // With attachToRoot true the layout's children are added to this view and the returned
        // view is this layout itself, so the lookups below search its own children.
        contentView = LayoutInflater.from(mContext).inflate(R.layout.le_process_view, this, true);
        processText = (TextView) contentView.findViewById(R.id.process_txt);
        processImg = (ImageView) contentView.findViewById(R.id.process_img);
        processBgImg = (ImageView) contentView.findViewById(R.id.process_bg_img);
        // Pivots at the image's centre (0.5 of its own size) so it grows evenly; 800 ms per leg
        // with REVERSE gives 1 → 1.15 → 1 every 1.6 s, and Integer.MAX_VALUE repeats keep it
        // running until it is cleared.
        scaleAnimation = new ScaleAnimation(1, 1.15f, 1, 1.15f, ScaleAnimation.RELATIVE_TO_SELF,
                0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(800);
        scaleAnimation.setRepeatCount(Integer.MAX_VALUE);
        scaleAnimation.setRepeatMode(ScaleAnimation.REVERSE);
    }

    private boolean animating = false;

    public void startAnimation() {
        if (!animating) {
            animating = true;
            processBgImg.startAnimation(scaleAnimation);
        }
    }

    public void showText(String text) {
        processText.setText(text);
    }


    public void stopAnimation() {
        if (animating) {
            animating = false;
            processBgImg.clearAnimation();
        }
    }

    public void setOnCountListener(OnCountListener listener) {
        this.countListener = listener;
    }

    public interface OnCountListener {
        void onTimeout();
    }

    /**
     * The no-argument Handler uses the looper of the thread that constructs the view, so messages
     * are handled on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Zero or negative values show nothing; a countdown of 5 shows "5s".
                    if (countdown > 0) {
                        showText(countdown + "s");
                    }
                    break;
                case 1:
                    if (countListener != null && !timeUp) {
                        countListener.onTimeout();
                        showText(mContext.getString(R.string.lepv_on_time));
                    }
                    stopAnimation();
                    break;
                case 2:
                    showText(mContext.getString(R.string.lepv_scan_success));
                    break;
            }
        }
    };

}

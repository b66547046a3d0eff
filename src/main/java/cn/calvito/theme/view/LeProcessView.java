/*
 * A status view with a message line and two icons; one icon pulses while loading, and the text is
 * updated from a Handler bound to the thread that builds the view. Three message codes drive it.
 * Code 0 shows the remaining countdown in seconds. Code 1 notifies the ProcessListener, shows the
 * done text and stops the pulse. Code 2 shows the refreshing text. startLoading and stopLoading
 * are guarded by the animating flag, so repeated calls do nothing extra.
 */
package cn.calvito.theme.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calvito.theme.LayoutRes2;
import cn.calvito.theme.StringRes2;
import cn.calvito.theme.ViewIds;

public class LeProcessView extends RelativeLayout {
    Context context;
    /**
     * When true, code 1 skips the listener and the done text but still stops the pulse.
     */
    public boolean finished;
    private View rootView;
    private ImageView staticIcon;
    private ImageView spinnerIcon;
    private TextView messageText;
    private ScaleAnimation pulseAnimation;
    /**
     * Tracks whether the pulse is running, so start and stop each act only on a real change.
     */
    private boolean animating = false;
    /**
     * Seconds left, shown by code 0 with an "s" suffix, so 5 gives "5s".
     */
    int countdown;
    ProcessListener listener;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // When countdown is zero or negative, the previous text is left in place.
                case 0:
                    if (countdown > 0) {
                        setMessage(countdown + "s");
                    }
                    break;
                // The listener call and the done text need a listener and finished still false;
                // stopLoading runs either way.
                case 1:
                    if (listener != null && !finished) {
                        listener.onFinish();
                        setMessage(context.getString(StringRes2.refreshDoneText));
                    }
                    stopLoading();
                    break;
                case 2:
                    setMessage(context.getString(StringRes2.refreshingText));
                    break;
            }
        }
    };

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

    @TargetApi(21)
    public LeProcessView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(LayoutRes2.processViewLayout, this, true);
        messageText = (TextView) rootView.findViewById(ViewIds.tv_message);
        staticIcon = (ImageView) rootView.findViewById(ViewIds.iv_static);
        spinnerIcon = (ImageView) rootView.findViewById(ViewIds.iv_spinner);
        // Scales the spinner from 100% to 115% around its own centre, 800 ms each way; REVERSE
        // with Integer.MAX_VALUE repeats makes it pulse back and forth until cleared.
        pulseAnimation = new ScaleAnimation(1f, 1.15f, 1f, 1.15f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulseAnimation.setDuration(800);
        pulseAnimation.setRepeatCount(Integer.MAX_VALUE);
        pulseAnimation.setRepeatMode(Animation.REVERSE);
    }

    /**
     * Starts the pulse only if it is not already running, so a running animation is not restarted
     * mid-cycle.
     */
    public void startLoading() {
        if (!animating) {
            animating = true;
            spinnerIcon.startAnimation(pulseAnimation);
        }
    }

    public void setMessage(String msg) {
        messageText.setText(msg);
    }

    /**
     * Clears the spinner's animation only while one is running; a second call does nothing.
     */
    public void stopLoading() {
        if (animating) {
            animating = false;
            spinnerIcon.clearAnimation();
        }
    }
}

/*
 * Runs one timer on the main thread's Handler. start hides the failure text and arms the timer,
 * stop disarms it, and when it fires the current callback's onConfigStop runs on the main thread.
 * showConfigFailed shows the text and leaves the timer alone.
 */
package com.lorreno.demo.manager.page.sn;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

/** Watches the Wi-Fi config that the SN page started: when its time is up the callback hears it. */
public class PageListener {
    /**
     * In milliseconds: 60 * 1000 = 60000, one minute.
     */
    public static final long CONFIG_TIME = 60 * 1000;

    public interface Callback {
        void onConfigStop();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView failedText;
    private Callback callback;
    private final Runnable timeUp = new Runnable() {
        @Override
        public void run() {
            if (callback != null) callback.onConfigStop();
        }
    };

    public PageListener(TextView failedText) {
        this.failedText = failedText;
    }

    public void start() {
        failedText.setVisibility(View.GONE);
        // Any pending run is removed first, so a second start restarts the minute instead of
        // firing twice.
        handler.removeCallbacks(timeUp);
        handler.postDelayed(timeUp, CONFIG_TIME);
    }

    public void stop() { handler.removeCallbacks(timeUp); }
    public void setCallback(Callback callback) { this.callback = callback; }
    public Callback getCallback() { return callback; }
    public void showConfigFailed() { failedText.setVisibility(View.VISIBLE); }
}

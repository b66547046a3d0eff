/*
 * A TimerTask that posts one empty Handler message per run, so TimerPickerView steps its snap-back
 * on the Handler's thread, not the timer's.
 */
package cn.calvito.theme.view;

import android.os.Handler;

import java.util.TimerTask;

class ScrollTask extends TimerTask {
    final TimerPickerView view;
    Handler handler;

    public ScrollTask(TimerPickerView view, Handler handler) {
        this.view = view;
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.sendMessage(handler.obtainMessage());
    }
}

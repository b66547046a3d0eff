/*
 * A TextView used as a loading indicator. One static thread shared by all instances appends " ."
 * every second and resets after four, and posts a message so the main Handler copies the text into
 * whichever instance is current. setStart makes an instance current and wakes the thread. dismiss
 * hides the view and clears current if it is this instance, which lets the thread park.
 */
package com.lorreno.demo.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.concurrent.locks.LockSupport;

public class ProgressDialog extends TextView {

    /**
     * Shared by all instances; changed only under the class lock in setStart and the animation
     * loop.
     */
    private static int dotCount;
    private static StringBuilder text;

    /**
     * Created in the static initializer, so it binds to the Looper of the thread that first loads
     * the class.
     */
    private static Handler handler = new Handler(){
      @Override
      public void handleMessage(Message msg) {
         super.handleMessage(msg);
         if (null!=current){
             current.setText(text.toString());
         }
      }
    };

    // 每秒追加一个点，满4个后清除；没有显示中的对话框时挂起
    private static Thread animThread = new Thread(){
        @Override
        public void run() {
            super.run();
            while (true){
                if(null==current){
                    // Parks until setStart unparks it; the loop rechecks current afterwards, so an
                    // early return from park is harmless.
                    LockSupport.park();
                }else{
                    synchronized (ProgressDialog.class) {
                        if (dotCount >=4){
                            dotCount = 0;
                            // Four " ." pairs are 8 characters, so this restores the text given to
                            // setStart before one pair is appended again.
                            text.setLength(text.length()-8);
                        }
                        text.append(" .");
                        dotCount ++;
                    }
                    handler.obtainMessage().sendToTarget();
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    static{
        animThread.start();
    }

    public ProgressDialog(Context context) {
        super(context);
    }

    public ProgressDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void dismiss(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        });
        // The hash code check means only the current instance clears current; dismissing another
        // instance only hides it.
        if (current != null && current.hashCode() == this.hashCode()){
            current = null;
        }
    }

    private static ProgressDialog current;

    public void setStart(String str){
        synchronized (ProgressDialog.class) {
            dotCount = 0;
            text = new StringBuilder(str);
        }
        // Calling setStart again on the current instance only resets the text, which the thread
        // shows at its next tick.
        if(current == null || current.hashCode() != this.hashCode()){
            handler.post(new Runnable() {
                @Override
                public void run() {
                   setVisibility(VISIBLE);
                   setText(text);
                }
            });
            current = this;
            // If the thread is not parked yet, the permit is kept, so its next park returns at
            // once.
            LockSupport.unpark(animThread);
        }
    }


}

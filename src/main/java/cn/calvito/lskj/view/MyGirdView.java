/*
 * GridView that reports the raw down, up and cancel touch actions to an optional
 * TouchStateListener. It then hands every event to the normal GridView handling, so scrolling and
 * item clicks keep working.
 */
package cn.calvito.lskj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class MyGirdView extends GridView {
    public MyGirdView(Context context) {
        super(context);
    }

    public MyGirdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGirdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private TouchStateListener touchListener;


    /**
     * Pass null to stop the callbacks; every call site checks for null.
     */
    public void setTouchListener(TouchStateListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touchListener != null) {
                    touchListener.onPress();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchListener != null) {
                    touchListener.onRelease();
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                if (touchListener != null) {
                    touchListener.onCancel();
                }

                break;
        }
        // The listener is told first; the return value is still GridView's own.
        return super.onTouchEvent(ev);
    }
}

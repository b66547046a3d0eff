/*
 * GridView that, while a finger is down on it, asks a given ancestor not to intercept the touch
 * stream. This keeps that ancestor, such as a scrolling container, from taking over gestures meant
 * for the grid.
 */
package cn.calvito.lskj.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;

public class MyGridView extends GridView {
    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private ViewGroup parentView;

    /**
     * Should be the ViewGroup whose interception must be blocked; with none set, touches behave as
     * in a plain GridView.
     */
    public void setTouchParent(ViewGroup touchParent) {
        this.parentView = touchParent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 手指按下的时候屏蔽父节点的触摸事件
                if (parentView != null) {
                    parentView.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // 手指抬起的时候恢复父容器节点的触摸事件
                if (parentView != null) {
                    parentView.requestDisallowInterceptTouchEvent(false);
                }
                break;
        }

        // Blocking or restoring interception does not consume the event; GridView still processes
        // it.
        return super.onTouchEvent(ev);
    }
}

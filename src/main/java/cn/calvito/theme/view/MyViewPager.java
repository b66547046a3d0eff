/*
 * A ViewPager that ignores touch. touchEnabled is false and nothing here changes it, so both touch
 * methods return false and swiping never moves the pages. Pages can still be changed from code
 * through ViewPager's own methods.
 */
package cn.calvito.theme.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 禁用滑动的 ViewPager
 */
public class MyViewPager extends ViewPager {
    private boolean touchEnabled = false;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchEnabled){
            return super.onInterceptTouchEvent(ev);
        }
        // Returning false leaves the touch stream to child views instead of claiming it for a
        // swipe.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchEnabled){
            return super.onTouchEvent(ev);
        }
        return false;
    }

}

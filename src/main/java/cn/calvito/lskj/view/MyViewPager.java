/*
 * ViewPager that ignores touches while swipeEnabled is false, which is its only value here, so
 * pages change only through calls such as setCurrentItem.
 */
package cn.calvito.lskj.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
    private boolean swipeEnabled = false;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here and in onTouchEvent keeps the pager from stealing or handling
        // drags, which leaves them to its children.
        return swipeEnabled ? super.onInterceptTouchEvent(event) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeEnabled ? super.onTouchEvent(event) : false;
    }


}

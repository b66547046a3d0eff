/*
 * Subclasses the design library's TabLayout with the three standard view constructors, so it can
 * be built in code or inflated from XML with or without a default style. It adds no behaviour of
 * its own.
 */
package com.calvito.lskj_base.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * The app's tab strip (a design TabLayout).
 */
public class MyTabLayout extends TabLayout {
    public MyTabLayout(Context context) {
        super(context);
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

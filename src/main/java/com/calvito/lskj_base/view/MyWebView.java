/*
 * Subclasses the platform WebView with the three standard view constructors, so it can be built in
 * code or inflated from XML with or without a default style. It adds no behaviour of its own.
 */
package com.calvito.lskj_base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The WebView that the service page (ServeFragment2) shows the portal in. */
public class MyWebView extends WebView {
    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

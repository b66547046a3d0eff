/*
 * Holds the GifView styleable array for obtainStyledAttributes, the indexes of its gif and static
 * entries, and its default-style attribute.
 */
package com.calvito.lskj_base;

import com.deng.zndj.R;

/** GifView's attributes. */
public final class StyleableAttrs {
    public static final int[] gifView = R.styleable.GifView;
    public static final int gifViewGif = R.styleable.GifView_gifViewGif;
    public static final int gifViewStatic = R.styleable.GifView_gifViewStatic;
    public static final int gifViewStyle = R.attr.gifViewStyle;
}

/*
 * GridView that reports a height large enough for all of its rows instead of limiting itself to
 * the space offered. This lets it sit inside a scrolling parent and show every item.
 */
package com.jalbebex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class FMGridView extends GridView {

	public FMGridView(Context context) {
		super(context);
	}

	public FMGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FMGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 可用于在ScrollView中嵌套GridView，使GridView全部完整的显示出来，
	 * 而不是像平常的GridView一样，只显示一行，下面的全部隐藏了
	 */
	    @Override
	    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        // 高两位表示测量模式，所以尺寸只能用 Integer.MAX_VALUE >> 2
	        int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
	                MeasureSpec.AT_MOST);

	        // Only the height spec is replaced. The caller's width spec is passed through
	        // unchanged.
	        super.onMeasure(widthMeasureSpec, heightSpec);

	    }
}

/*
 * Image view that tints its drawable with an overlay color only while drawing, using SRC_ATOP so
 * the color covers the drawable's own pixels. The color comes from the styled attribute or from
 * setOverlayColor.
 */
package cn.brarilin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.brarilin.attr.CoverStyleable;

public class CoverImageView extends ImageView {
    /**
     * Zero, fully transparent, means no tint; the one-argument constructor leaves it at zero.
     */
    private int overlayColor = 0x00000000;

    public CoverImageView(Context context) {
        super(context);
    }

    public CoverImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, CoverStyleable.ATTRS, defStyleAttr, 0);
        overlayColor = typedArray.getColor(CoverStyleable.COLOR_INDEX, 0x00000000);
        typedArray.recycle();
    }

    public void setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (overlayColor != 0x00000000 && getDrawable() != null)
            getDrawable().setColorFilter(overlayColor, PorterDuff.Mode.SRC_ATOP);
        // The filter is set before super.onDraw and cleared right after, so it is not left on the
        // drawable between draws.
        super.onDraw(canvas);
        if (getDrawable() != null)
            getDrawable().clearColorFilter();
    }
}

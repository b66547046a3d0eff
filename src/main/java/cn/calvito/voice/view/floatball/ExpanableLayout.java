/*
 * A RelativeLayout that draws itself into an offscreen layer and then erases most of it with a
 * DST_OUT path. What stays visible is a strip offset pixels wide, anchored to one edge, whose
 * inner end is a half circle with a diameter equal to the view height. Under LEFT_SIDE the strip
 * grows in from the right edge; under RIGHT_SIDE it grows in from the left. setOffset stores the
 * width and schedules a redraw, and ExpandAnimator changes it each frame to animate the reveal.
 */
package cn.calvito.voice.view.floatball;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.calvito.lskj_base.helper.DensityUtil;

public class ExpanableLayout extends RelativeLayout
{
    /**
     * draw compares side against these values; any other side value draws with no cutout at all.
     */
    public static int LEFT_SIDE = 0;
    public static int RIGHT_SIDE = 1;
    
    private Paint clearPaint;
    private Paint layerPaint;
    private int radiusX = 8;
    private int radiusY = 8;
    private int side = LEFT_SIDE;
    private int offset = 0;
    
    private Path shapePath = new Path();
    
    public ExpanableLayout(Context context) {
        super(context);
        init(context, null);
    }
    
    private void init(Context context, AttributeSet attrs)
    {
        radiusX = DensityUtil.dpToPx(getContext(), radiusX);
        radiusY = DensityUtil.dpToPx(getContext(), radiusY);
        
        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        // DST_OUT clears layer pixels wherever this paint draws, in proportion to its alpha; the
        // default paint is opaque, so the path area is fully erased.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        
        layerPaint = new Paint();
        layerPaint.setAntiAlias(true);
    }
    
    private void drawLeftCutout(Canvas canvas)
    {
        // The rounded end is a half circle whose diameter is the view height.
        int cutoutWidth = getHeight();
        shapePath.reset();
        shapePath.moveTo(0, getHeight());
        shapePath.lineTo(0, 0);
        shapePath.lineTo(getWidth() - cutoutWidth / 2 - offset, 0);
        RectF rectF = new RectF(getWidth() - offset, 0, getWidth() - offset + cutoutWidth, getHeight());
        // arcTo first draws a straight line to the arc's top point, then sweeps counterclockwise
        // through the circle's leftmost point. The erased area therefore ends in a concave notch,
        // and the visible strip starts at width - offset. For example, width 300 and offset 120
        // leave x from 180 to 300 visible.
        shapePath.arcTo(rectF, -90, -180);
        shapePath.close();
        canvas.drawPath(shapePath, clearPaint);
    }
    
    private void drawRightCutout(Canvas canvas)
    {
        int cutoutWidth = getHeight();
        shapePath.reset();
        shapePath.moveTo(getWidth(), getHeight());
        shapePath.lineTo(getWidth(), 0);
        shapePath.lineTo(offset - cutoutWidth / 2, 0);
        // Mirror image of the left case: the sweep runs clockwise, so the strip visible from x = 0
        // ends in a convex half circle at offset.
        shapePath.arcTo(new RectF(offset - cutoutWidth, 0, offset, getHeight()), -90, 180);
        shapePath.close();
        canvas.drawPath(shapePath, clearPaint);
    }
    
    /**
     * This method sets layout offset.
     *
     * @param offset the offset in pixels.
     */

    public void setOffset(int offset)
    {
        this.offset = offset;
        // The new width takes effect on the next animation frame rather than immediately.
        ViewCompat.postInvalidateOnAnimation(this);
    }
    
    @Override
    public void draw(Canvas canvas)
    {
        // The separate layer confines DST_OUT to this view's own pixels; drawn directly, the path
        // would also erase whatever lies beneath in the window.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), layerPaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        if (side == LEFT_SIDE)
        {
            drawLeftCutout(canvas);
        } else if (side == RIGHT_SIDE)
        {
            drawRightCutout(canvas);
        }
        // Composites the layer, with its cutout, onto the canvas.
        canvas.restore();
    }
}

/*
 * Renders the spec once into an ARGB_8888 bitmap and stretches that bitmap into the destination
 * rectangle on every draw. The bitmap is rebuilt when the requested size changes and repainted
 * when CachedDelegate reports the cache invalid. Alpha and colour filter are applied by the Paint
 * when the bitmap is drawn, not baked into the pixels.
 */
package com.github.valrelia.svg.support;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapDelegate extends CachedDelegate {

    private Bitmap cachedBitmap;
    private Paint paint;

    public BitmapDelegate(VectorSpec spec) {
        super(spec);
    }

    /**
     * Returns null when the spec is opaque and has no filter, so drawBitmap paints with its
     * defaults; otherwise it reuses one Paint, and alpha 0.5 gives paint alpha 127.
     */
    private Paint obtainPaint(ColorFilter colorFilter) {
        if (!isTranslucent() && colorFilter == null){
            return null;
        }
        if (paint == null){
            paint = new Paint();
            paint.setFilterBitmap(true);
        }
        paint.setAlpha((int) (spec.alpha * 255));
        paint.setColorFilter(colorFilter);
        return paint;
    }

    private void ensureBitmap(int width, int height) {
        // The short-circuit stops matchesSize from reading a null bitmap. A new bitmap is blank,
        // so setting dirty forces a render.
        if (cachedBitmap == null || !matchesSize(width, height)){
            cachedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            dirty = true;
        }
    }

    private void drawCachedBitmap(Canvas canvas, ColorFilter colorFilter, Rect destRect) {
        Paint paint = obtainPaint(colorFilter);
        canvas.drawBitmap(cachedBitmap, null, destRect, paint);
    }

    private boolean matchesSize(int width, int height) {
        return width == cachedBitmap.getWidth() && height == cachedBitmap.getHeight();
    }

    private void renderToBitmap(int width, int height) {
        // Clearing first stops the previous render's pixels from showing through transparent
        // areas.
        cachedBitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(cachedBitmap);
        spec.drawContent(canvas, width, height, null);
    }

    @Override
    public void draw(Canvas canvas, int matchWidth, int matchHeight, ColorFilter colorFilter, Rect destRect) {
        // Cap the cached bitmap size at 2048.
        matchWidth = Math.min(2048, matchWidth);
        // For example, a 3000x1000 request renders at 2048x1000 and is then scaled up into
        // destRect.
        matchHeight = Math.min(2048, matchHeight);
        ensureBitmap(matchWidth, matchHeight);
        if (!isCacheValid()){
            renderToBitmap(matchWidth, matchHeight);
            updateCache();
        }
        drawCachedBitmap(canvas, colorFilter, destRect);
    }
}

/*
 * Keeps one recorded Picture and replays it scaled into destRect. Alpha and colour filter are
 * baked into the recording through a saved layer. A change in size, alpha or filter therefore
 * forces a new recording, detected through CachedDelegate's dirty flag and alpha plus the last
 * filter seen.
 */
package com.github.valrelia.svg.support;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;

/**
 * Records the drawing commands into a Picture and replays them until the size, alpha or colour filter changes.
 */
public class PictureDelegate extends CachedDelegate {

    private Picture picture;
    private Paint paint;
    private ColorFilter recordedFilter;

    public PictureDelegate(VectorSpec spec) {
        super(spec);
    }

    /**
     * Returns null when the spec is opaque and unfiltered, so recording skips the extra layer;
     * alpha 0.25 gives paint alpha 63.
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

    private void ensurePicture(int width, int height) {
        // A new Picture sets dirty because it holds no recording yet.
        if (picture == null || !matchesSize(width, height)){
            picture = new Picture();
            dirty = true;
        }
    }

    private void recordPicture(int width, int height, ColorFilter colorFilter) {
        Canvas canvas = picture.beginRecording(width, height);
        Paint paint = obtainPaint(colorFilter);
        if (paint != null){
            // The layer composites the content with the paint's alpha and filter on restore, so
            // each saveLayer here needs its matching restore.
            canvas.saveLayer(0, 0, width, height, paint);
        }
        // The filter passed here is null because the layer already applies it.
        spec.drawContent(canvas, width, height, null);
        if (paint != null){
            canvas.restore();
        }
        picture.endRecording();
    }

    private void drawPicture(Canvas canvas, Rect destRect) {
        canvas.drawPicture(picture, destRect);
    }

    private boolean matchesSize(int width, int height) {
        return width == picture.getWidth() && height == picture.getHeight();
    }

    @Override
    public void draw(Canvas canvas, int matchWidth, int matchHeight, ColorFilter colorFilter, Rect destRect) {
        ensurePicture(matchWidth, matchHeight);
        // Filters are compared by reference, so an equal but distinct filter instance still
        // triggers a new recording.
        if (!isCacheValid() || colorFilter != recordedFilter){
            recordPicture(matchWidth, matchHeight, colorFilter);
            recordedFilter = colorFilter;
            updateCache();
        }
        drawPicture(canvas, destRect);
    }
}

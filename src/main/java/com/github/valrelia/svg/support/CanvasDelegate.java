/*
 * Draws the spec's content straight onto the target canvas on every call, with no caching, passing
 * the colour filter through and ignoring destRect.
 */
package com.github.valrelia.svg.support;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;

public class CanvasDelegate extends Delegate {

    public CanvasDelegate(VectorSpec spec) {
        super(spec);
    }

    @Override
    public void draw(Canvas canvas, int matchWidth, int matchHeight, ColorFilter colorFilter, Rect destRect) {
        spec.drawContent(canvas, matchWidth, matchHeight, colorFilter);
    }
}

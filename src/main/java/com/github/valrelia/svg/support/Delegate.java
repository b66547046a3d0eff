/*
 * Base for the drawing strategies: holds the spec whose content they draw and declares the draw
 * call that VectorSpec forwards after transforming the canvas.
 */
package com.github.valrelia.svg.support;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;

public abstract class Delegate {

    protected VectorSpec spec;

    public Delegate(VectorSpec spec) {
        this.spec = spec;
    }

    public abstract void draw(Canvas canvas, int matchWidth, int matchHeight, ColorFilter colorFilter, Rect destRect);
}

/*
 * Describes vector content through size, alpha and transform fields, and subclasses supply
 * drawContent. drawWithTransform rotates, translates and scales the canvas around a pivot. It then
 * hands drawing to a delegate picked from the first canvas it sees and reused afterwards.
 */
package com.github.valrelia.svg.support;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;

public abstract class VectorSpec implements Cloneable{

    protected int width;
    protected int height;
    protected float alpha;
    protected float rotation;

    protected float scaleX;
    protected float scaleY;

    protected float translateX;
    protected float translateY;

    protected float pivotXScale;
    protected float pivotYScale;

    private Delegate delegate;

    public VectorSpec copy() {
        VectorSpec newSpec = null;
        try {
            newSpec = (VectorSpec) super.clone();
            // The copy must pick its own delegate, since a delegate holds the spec it was made for
            // along with that spec's cached output.
            newSpec.delegate = null;
        } catch (CloneNotSupportedException e) {
            // Do nothing.
        }
        return newSpec;
    }

    public abstract void drawContent(Canvas canvas, int matchWidth, int matchHeight, ColorFilter colorFilter);

    void drawWithTransform(Canvas canvas, int matchWidth, int matchHeight,
                           ColorFilter colorFilter, Rect destRect) {

        // The pivot is a fraction of the size, so width 24 with pivotXScale 0.5 rotates about x =
        // 12.
        canvas.rotate(rotation, width * pivotXScale, height * pivotYScale);
        canvas.translate(translateX, translateY);
        canvas.scale(scaleX, scaleY, width * pivotXScale, height * pivotYScale);

        if (delegate == null) {
            delegate = DelegateFactory.createDelegate(this, canvas);
        }
        delegate.draw(canvas, matchWidth, matchHeight, colorFilter, destRect);
    }

    @Override
    public Object clone(){
        return copy();
    }
}

/*
 * Chooses a drawing strategy for a spec. A hardware-accelerated canvas, or any alpha other than 1,
 * gets BitmapDelegate, and every other case gets PictureDelegate.
 */
package com.github.valrelia.svg.support;

import android.graphics.Canvas;

public class DelegateFactory {

    public static Delegate createDelegate(VectorSpec spec, Canvas canvas) {
        if (canvas.isHardwareAccelerated() || spec.alpha != 1) {
            return new BitmapDelegate(spec);
        } else {
            if (!canvas.isHardwareAccelerated()) {
                return new PictureDelegate(spec);
            } else {
                return new CanvasDelegate(spec);
            }
        }
    }
}

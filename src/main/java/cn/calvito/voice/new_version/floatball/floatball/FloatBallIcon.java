/*
 * Immutable pair of a pixel size and a drawable; FloatBallView uses the size for both sides of the
 * ball window.
 */
package cn.calvito.voice.new_version.floatball.floatball;

import android.graphics.drawable.Drawable;

/**
 * The ball: its size in pixels and its picture.
 */
public class FloatBallIcon {
    public final int size;
    public final Drawable icon;

    public FloatBallIcon(int size, Drawable icon) {
        this.size = size;
        this.icon = icon;
    }
}

/*
 * Subclasses supply onClick, which FloatBallView calls from the item view's click listener on the
 * UI thread.
 */
package cn.calvito.voice.new_version.floatball.menu;

import android.graphics.drawable.Drawable;

/**
 * One menu entry: its icon (which may be swapped, then shown by FloatBallView.refresh) and what a
 * tap does.
 */
public abstract class FloatBallMenuItem {
    public Drawable icon;

    public FloatBallMenuItem(Drawable icon) {
        this.icon = icon;
    }

    public abstract void onClick();
}

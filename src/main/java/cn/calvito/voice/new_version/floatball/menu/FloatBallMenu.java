/*
 * Immutable pixel sizes for the strip; FloatBallView uses itemSize as each item's side and as the
 * strip height.
 */
package cn.calvito.voice.new_version.floatball.menu;

/**
 * The menu bar beside the ball: its width and the size of each item, in pixels.
 */
public class FloatBallMenu {
    public final int menuSize;
    public final int itemSize;

    public FloatBallMenu(int menuSize, int itemSize) {
        this.menuSize = menuSize;
        this.itemSize = itemSize;
    }
}

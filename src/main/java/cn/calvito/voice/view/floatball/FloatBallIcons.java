package cn.calvito.voice.view.floatball;

/**
 * Drawable ids FloatBall shows: activeIcon when active, normalIcon after dimming.
 */
public class FloatBallIcons
{
    public int normalIcon;
    public int activeIcon;
}

package cn.calvito.voice.view.floatball;

/**
 * One image with two alphas; FloatBall prefers this over FloatBallIcons.
 */
public class FloatBallStyle
{
    public int iconRes;
    public float normalAlpha;
    public float activeAlpha;
}

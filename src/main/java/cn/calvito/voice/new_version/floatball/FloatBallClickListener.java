/*
 * Receives taps on the ball; FloatBallView calls it only when one is set.
 */
package cn.calvito.voice.new_version.floatball;

public interface FloatBallClickListener {
    void onFloatBallClick();
}

/*
 * Receives screen on, screen off and user unlock events.
 */
package cn.calvito.lskj.screen;

public interface ScreenEventListener {

    public void onScreenOn();

    public void onScreenOff();

    public void onUserPresent();
}

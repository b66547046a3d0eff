/*
 * Receives screen on and screen off events, with no unlock callback.
 */
package cn.calvito.lskj.screen;

public interface ScreenStateListener {

    public void onScreenOn();

    public void onScreenOff();

}

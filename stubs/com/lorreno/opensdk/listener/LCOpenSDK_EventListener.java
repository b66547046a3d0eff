/* Stand-in for the camera open SDK's play-window listener (com.lorreno.opensdk, not served). */
package com.lorreno.opensdk.listener;

public class LCOpenSDK_EventListener {
    public enum Direction { Left, Right, Up, Down, Left_up, Right_up, Left_down, Right_down }
    public enum ZoomType { ZOOM_IN, ZOOM_OUT }
    public void onWindowLongPressBegin(int index, Direction dir, float dx, float dy) { }
    public void onWindowLongPressEnd(int index) { }
    public boolean onSlipBegin(int index, Direction dir, float dx, float dy) { return true; }
    public void onSlipping(int index, Direction dir, float xLast, float yLast, float xCur, float yCur) { }
    public void onSlipEnd(int index, Direction dir, float dx, float dy) { }
    public void onZooming(int index, float scale) { }
    public void onZoomEnd(int index, ZoomType type) { }
    public void onWindowDBClick(int index, float dx, float dy) { }
    public void onStreamCallback(int handle, byte[] data, int len) { }
    public void onPlayBegan(int index) { }
    public void onPlayerResult(int index, String code, int type) { }
}

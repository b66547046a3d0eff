/*
 * Stand-in for the camera open SDK's play window (com.lorreno.opensdk, not served; the real one decodes
 * the RTSP stream natively). It asks the stand-in cloud for the camera: an online camera of the token's
 * account "plays" (onPlayBegan, then result "4"); an offline one reports "DV1007" with error 99, an unknown
 * token or camera reports "1". Snapshots and records write a small file at the given path.
 */
package com.lorreno.opensdk.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lorreno.opensdk.api.LCOpenSDK_Api;
import com.lorreno.opensdk.listener.LCOpenSDK_EventListener;

import java.io.File;
import java.io.FileOutputStream;

public class LCOpenSDK_PlayWindow {
    private LCOpenSDK_EventListener listener;
    private ViewGroup parent;
    private View surface;
    private float scale = 1f;
    public String playing;
    public boolean audio;
    public int streamCallback;

    public void initPlayWindow(Context context, ViewGroup parent, int index) {
        this.parent = parent;
        // A blank View takes the place where the SDK draws decoded video; nothing is ever rendered
        // into it.
        surface = new View(context);
        parent.addView(surface);
    }
    public void uninitPlayWindow() { if (parent != null) parent.removeView(surface); }
    public void setWindowListener(LCOpenSDK_EventListener l) { listener = l; }
    /**
     * Touch gestures are not wired to the window listener here, so no slip, zoom or double-click
     * events are ever raised.
     */
    public void openTouchListener() { }
    public void setStreamCallback(int on) { streamCallback = on; }

    public int playRtspReal(String token, String deviceCode, String key, int channel, int mode) {
        LCOpenSDK_Api.Camera c = LCOpenSDK_Api.cameras.get(deviceCode);
        final String code;
        if (c == null || c.owner == null || !c.owner.equals(LCOpenSDK_Api.phoneOf(token))) code = "1";
        else if (!c.online) code = "DV1007";
        else code = "4";
        playing = "4".equals(code) ? deviceCode : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener == null) return;
                if ("4".equals(code)) listener.onPlayBegan(0);
                listener.onPlayerResult(0, code, "DV1007".equals(code) ? 99 : 0);
            }
        });
        return 0;
    }
    public int stopRtspReal() { playing = null; return 0; }
    public int playAudio() { audio = true; return playing != null ? 1 : 0; }
    public int stopAudio() { audio = false; return 1; }
    public int snapShot(String path) { return write(path); }
    public int startRecord(String path) { return write(path); }
    public float getScale() { return scale; }
    public void doScale(float s) { scale = s; }
    public void doTranslate(float x, float y) { }

    private int write(String path) {
        if (playing == null) return 0;
        try {
            new File(path).getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(path);
            out.write(playing.getBytes());
            out.close();
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }
}

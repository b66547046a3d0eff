package com.tuya.smart.camera.camerasdk.monitor;

import android.content.Context;
import android.view.View;

import java.nio.ByteBuffer;

/** Stand-in for the camera vendor's SDK video view (not served): counts the frames it is handed. */
public class MonitorView extends View implements IMonitorRegistorIOTCListener {
    public int frames;

    public MonitorView(Context context) {
        super(context);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    @Override
    public void receiveFrameYUVData(int sessionId, ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height, Object camera) {
        // Pixels are never drawn, unlike the vendor's view, which renders them.
        frames++;
        postInvalidate();
    }
}

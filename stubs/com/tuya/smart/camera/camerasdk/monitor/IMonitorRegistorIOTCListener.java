package com.tuya.smart.camera.camerasdk.monitor;

import java.nio.ByteBuffer;

/** Stand-in for the camera vendor's SDK (not served): a view that takes decoded YUV frames. */
public interface IMonitorRegistorIOTCListener {
    void receiveFrameYUVData(int sessionId, ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height, Object camera);
}

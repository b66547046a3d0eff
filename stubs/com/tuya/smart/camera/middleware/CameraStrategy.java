package com.tuya.smart.camera.middleware;

import com.tuya.smart.camera.tuyadeleagte.ICameraP2P;

/**
 * Stand-in for the camera vendor's middleware (not served): picks the P2P link to a camera. Both
 * types reach the stand-in camera device here instead of the vendors' P2P libraries.
 */
public class CameraStrategy {
    public static ICameraP2P getCamera(int p2pType) {
        return new P2PCameraDevice();
    }
}

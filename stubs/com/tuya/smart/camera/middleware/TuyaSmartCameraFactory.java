package com.tuya.smart.camera.middleware;

/** Stand-in for the camera vendor's middleware factory (not served): hands out the app's TuyaCamera. */
public class TuyaSmartCameraFactory {
    private static ITuyaSmartCamera camera;

    public static ITuyaSmartCamera generateTuyaSmartCamera(int p2pType) {
        camera = new TuyaCamera(p2pType);
        return camera;
    }

    public static void onDestroyTuyaSmartCamera() {
        if (camera != null) camera.onDestroy();
        camera = null;
    }
}

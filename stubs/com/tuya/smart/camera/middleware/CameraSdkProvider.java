package com.tuya.smart.camera.middleware;

/** Stand-in for the camera vendor's middleware (not served): the two P2P stacks a camera may use. */
public class CameraSdkProvider {
    public static final int P2P_TYPE_1 = 1;
    public static final int P2P_TYPE_2 = 2;
}

/*
 * Single-method interface that receives the name of a library to load.
 */
package com.tuya.smart.camera.camerasdk.player;

public interface ITuyaLibLoader {
    void loadLibrary(String library);
}

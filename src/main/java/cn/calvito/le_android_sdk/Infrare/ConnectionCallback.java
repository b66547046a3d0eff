/*
 * Receives per-device connection outcomes from InfrareCenter, each identified by device id.
 */
package cn.calvito.le_android_sdk.Infrare;

public interface ConnectionCallback {
    void onConnected(String id);
    void onConnectFailed(String id);
    void onDisconnected(String id);
}

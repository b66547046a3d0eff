/*
 * Declares two callbacks, one for when a connection forms and one for when it ends.
 */
package cn.jaldano.simpleblesdk;

public interface BleConnectionListener {
    void onConnected();

    void onDisconnected();
}

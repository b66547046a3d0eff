/*
 * Callback that receives one packet's raw bytes per call.
 */
package cn.jaldano.simpleblesdk.ble;

public interface PacketListener {
    void onPacket(byte[] data);
}

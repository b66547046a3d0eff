/*
 * Callback for one decoded packet: its key, both arguments and its payload.
 */
package com.actions.ibluz.packet;

public interface PacketReceiver {
    void onPacket(int key, int arg1, int arg2, byte[] payload);
}

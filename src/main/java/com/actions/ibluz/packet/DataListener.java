package com.actions.ibluz.packet;

/**
 * Callback carrying a frame key together with its raw payload bytes.
 */
public interface DataListener {
    void onData(int key, byte[] payload);
}

/*
 * Reads only the status byte at start; payload stays zeroed.
 */
package com.actions.ibluz.packet;

public class StatusRecord {
    public byte status;
    public byte[] payload = new byte[3];

    public StatusRecord() {
    }

    public StatusRecord(byte[] data, int start) {
        status = data[start];
    }
}

/*
 * Holds connection parameters with defaults, or parses a 24-byte record: seven single bytes, one
 * skipped byte, then four 32-bit values read through ByteCodec.
 */
package com.actions.ibluz.packet;

public class ConnectionParams {
    public int offset;
    public int retryCount;
    public int timeoutMs;
    public byte kind;
    public byte type;
    public byte channel;
    public byte priority;
    public byte flags;
    public byte mode;
    public byte reserved;
    public int interval;

    public ConnectionParams() {
        this.offset = 0;
        this.retryCount = 10;
        this.timeoutMs = 300000;
        this.kind = 2;
        this.mode = 1;
    }

    public ConnectionParams(byte[] data, int offset) {
        // type is read before kind, so the field order here differs from the declaration order.
        type = data[offset++];
        kind = data[offset++];
        channel = data[offset++];
        priority = data[offset++];
        flags = data[offset++];
        mode = data[offset++];
        reserved = data[offset++];
        // Skips one byte, so the four 32-bit values start at offset + 8, 12, 16 and 20.
        offset += 1;
        interval = ByteCodec.readInt32(data, offset);
        offset += 4;
        timeoutMs = ByteCodec.readInt32(data, offset);
        offset += 4;
        // Assigns the field, not the local cursor of the same name.
        this.offset = ByteCodec.readInt32(data, offset);
        offset += 4;
        retryCount = ByteCodec.readInt32(data, offset);
    }
}

/*
 * Reads a 2-byte base value through ByteCodec and then three single bytes. The bytes are
 * sign-extended to int, so 0xFF gives -1, and reserved is never filled.
 */
package com.actions.ibluz.packet;

public class RangeRecord {
    public int baseValue;
    public int low;
    public int high;
    public int step;
    public byte[] reserved = new byte[3];

    public RangeRecord(byte[] data, int offset) {
        this.baseValue = ByteCodec.readInt16(data, offset);
        offset += 2;
        this.low = data[offset++];
        this.high = data[offset++];
        this.step = data[offset++];
    }
}

/*
 * Wraps one 32-bit value read through ByteCodec from a 4-byte record.
 */
package com.actions.ibluz.packet;

public class IntRecord {
    public int value;

    public IntRecord() {
    }

    public IntRecord(byte[] data, int offset) {
        this.value = ByteCodec.readInt32(data, offset);
    }

    public static int getSize() {
        return 4;
    }
}

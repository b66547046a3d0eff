/*
 * Parses a 32-byte device entry: a type byte, a flags byte and a 30-byte label copied as it is.
 */
package com.actions.ibluz.packet;

public class DeviceInfo2 {
    public byte type;
    public byte flags;
    public byte[] label = new byte[30];

    public DeviceInfo2(byte[] data, int offset) {
        type = data[offset++];
        flags = data[offset++];
        System.arraycopy(data, offset, label, 0, 30);
    }

    public static int getSize() {
        return 32;
    }
}

package com.actions.ibluz.packet;

public class BlockRecord {
    public byte kind;
    public byte flags;
    public byte[] header = new byte[2];
    public byte[] body = new byte[60];

    public BlockRecord(byte[] data, int offset) {
        kind = data[offset++];
        // The two header bytes come before flags, and body takes the final 60 bytes.
        System.arraycopy(data, offset, header, 0, 2);
        offset += 2;
        flags = data[offset++];
        System.arraycopy(data, offset, body, 0, 60);
    }

    public static int getSize() {
        return 64;
    }
}

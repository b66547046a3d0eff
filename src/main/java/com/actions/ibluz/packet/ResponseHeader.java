/*
 * Parses an 8-byte header: type, status, one skipped byte, code, and then a 32-bit length at
 * offset + 4.
 */
package com.actions.ibluz.packet;

public class ResponseHeader {
    public byte type;
    public byte status;
    public byte code;
    public int length;

    public ResponseHeader() {
    }

    public ResponseHeader(byte[] data, int offset) {
        type = data[offset++];
        status = data[offset++];
        offset++;
        code = data[offset++];
        length = ByteCodec.readInt32(data, offset);
    }
}

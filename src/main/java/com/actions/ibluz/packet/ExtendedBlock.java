/*
 * Parses a variable-length block made of a 4-byte flags word and a type byte, followed by up to
 * five optional sections. Each section is a sub-type byte plus a fixed array. Bits 24 to 28 of the
 * flags argument decide which sections are present, in order, with array sizes of 64, 92, 52, 52
 * and 52. sizeForFlags gives the matching total: with bits 24 and 26 set it returns 5 + 65 + 53 =
 * 123. Arrays for absent sections stay null.
 */
package com.actions.ibluz.packet;

public class ExtendedBlock {
    public int flags;
    public byte type;
    public byte subType;
    public byte[] extraA = null;
    public byte subTypeB;
    public byte[] extraB = null;
    public byte subTypeC;
    public byte[] extraC = null;
    public byte subTypeD;
    public byte[] extraD = null;
    public byte subTypeE;
    public byte[] extraE = null;

    public ExtendedBlock(byte[] data, int offset, int flags) {
        // The stored flags field comes from data, but the section checks below test the flags
        // parameter.
        this.flags = ByteCodec.readInt32(data, offset);
        offset += 4;
        this.type = data[offset++];
        // 16777216 is bit 24 (0x01000000); the later checks test bits 25 to 28.
        if ((flags & 16777216) != 0) {
            this.subType = data[offset++];
            this.extraA = new byte[64];
            System.arraycopy(data, offset, this.extraA, 0, 64);
            offset += 64;
        }
        if ((flags & 33554432) != 0) {
            this.subTypeB = data[offset++];
            this.extraB = new byte[92];
            System.arraycopy(data, offset, this.extraB, 0, 92);
            offset += 92;
        }
        if ((flags & 67108864) != 0) {
            this.subTypeC = data[offset++];
            this.extraC = new byte[52];
            System.arraycopy(data, offset, this.extraC, 0, 52);
            offset += 52;
        }
        if ((flags & 134217728) != 0) {
            this.subTypeD = data[offset++];
            this.extraD = new byte[52];
            System.arraycopy(data, offset, this.extraD, 0, 52);
            offset += 52;
        }
        if ((flags & 268435456) != 0) {
            this.subTypeE = data[offset++];
            this.extraE = new byte[52];
            System.arraycopy(data, offset, this.extraE, 0, 52);
        }
    }

    public static int sizeForFlags(int flags) {
        // With bit 24 set, the base grows from 5 to 70 to include the sub-type byte and the
        // 64-byte array.
        int baseSize = (flags & 16777216) == 0 ? 5 : 70;
        if ((flags & 33554432) != 0) {
            baseSize = baseSize + 1 + 92;
        }
        if ((flags & 67108864) != 0) {
            baseSize = baseSize + 1 + 52;
        }
        if ((flags & 134217728) != 0) {
            baseSize = baseSize + 1 + 52;
        }
        if ((flags & 268435456) != 0) {
            return baseSize + 1 + 52;
        }
        return baseSize;
    }
}

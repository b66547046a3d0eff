/*
 * Parses a fixed 318-byte profile: two version bytes, a 64-byte name block, a flags byte, a
 * 92-byte config, and then three groups of one flag byte plus a 52-byte table. The no-argument
 * constructor leaves every array zeroed. The parsing constructor needs offset + 318 bytes of data
 * or it throws.
 */
package com.actions.ibluz.packet;

public class ProfileBlock {
    public byte major;
    public byte minor;
    public byte flagsByte;
    public byte[] nameBlock = new byte[64];
    public byte[] config = new byte[92];
    public byte tableFlags;
    public byte[] tableA = new byte[52];
    public byte tableFlagsB;
    public byte[] tableB = new byte[52];
    public byte tailFlag;
    public byte[] tableC = new byte[52];

    public ProfileBlock() {
    }

    public ProfileBlock(byte[] data, int offset) {
        major = data[offset++];
        minor = data[offset++];
        System.arraycopy(data, offset, nameBlock, 0, 64);
        offset += 64;
        flagsByte = data[offset++];
        System.arraycopy(data, offset, config, 0, 92);
        offset += 92;
        tableFlags = data[offset++];
        System.arraycopy(data, offset, tableA, 0, 52);
        offset += 52;
        tableFlagsB = data[offset++];
        System.arraycopy(data, offset, tableB, 0, 52);
        offset += 52;
        tailFlag = data[offset++];
        System.arraycopy(data, offset, tableC, 0, 52);
    }
}

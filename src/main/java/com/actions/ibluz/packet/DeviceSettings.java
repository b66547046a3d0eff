/*
 * Holds a 24-byte settings record. The parsing constructor reads 22 consecutive single bytes in
 * field order. The reserved array is never filled from data, so the last two bytes of the record
 * are skipped. The default constructor sets mode to 31 and leaves every other field at zero.
 */
package com.actions.ibluz.packet;

public class DeviceSettings {
    public byte version;
    public byte mode;
    public byte flags;
    public byte channel;
    public byte gain;
    public byte offset;
    public byte level;
    public byte delay;
    public byte ratio;
    public byte threshold;
    public byte limit;
    public byte hold;
    public byte range;
    public byte step;
    public byte bias;
    public byte phase;
    public byte window;
    public byte count;
    public byte tail;
    public byte pad;
    public byte extra;
    public byte extraTail;
    public byte[] reserved = new byte[2];

    /**
     * Only mode gets a non-zero default.
     */
    public DeviceSettings() {
        this.mode = 31;
        this.flags = 0;
    }

    public DeviceSettings(byte[] data, int offset) {
        version = data[offset++];
        mode = data[offset++];
        flags = data[offset++];
        channel = data[offset++];
        gain = data[offset++];
        // Assigns the byte field offset, not the local cursor of the same name.
        this.offset = data[offset++];
        level = data[offset++];
        delay = data[offset++];
        ratio = data[offset++];
        threshold = data[offset++];

        limit = data[offset++];
        hold = data[offset++];
        range = data[offset++];
        step = data[offset++];
        bias = data[offset++];
        phase = data[offset++];
        window = data[offset++];
        count = data[offset++];
        tail = data[offset++];
        pad = data[offset++];

        extra = data[offset++];
        // This is the 22nd byte; bytes 22 and 23 of the 24 are not read.
        extraTail = data[offset++];
    }

    public static int getSize() {
        return 24;
    }
}

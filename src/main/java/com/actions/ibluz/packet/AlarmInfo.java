/*
 * Holds one alarm entry and converts it to and from a fixed 44-byte record. The record has a
 * 32-byte name, eight single-byte fields at offsets 32 to 39, and a 32-bit timestamp at 40, which
 * is read and written through ByteCodec.
 */
package com.actions.ibluz.packet;

public class AlarmInfo {
    public byte[] name = new byte[32];
    public byte enabled;
    public byte repeat;
    public byte snooze;
    public byte hour;
    public byte minute;
    public byte second;
    public byte reserved;
    public byte volume;
    public int timestamp;

    public AlarmInfo() {
        this.name = "Alarm Stub".getBytes();
        this.enabled = 1;
        this.snooze = 0;
        this.hour = 127;
        this.minute = 10;
        this.second = 30;
        this.volume = 3;
        this.timestamp = 0;
    }

    /**
     * Reads exactly 44 bytes starting at offset, so data must hold at least offset + 44 bytes or
     * the copy and index reads throw.
     */
    public AlarmInfo(byte[] data, int offset) {
        System.arraycopy(data, offset, name, 0, 32);
        offset += 32;
        enabled = data[offset++];
        repeat = data[offset++];
        snooze = data[offset++];
        hour = data[offset++];
        minute = data[offset++];
        second = data[offset++];
        reserved = data[offset++];
        volume = data[offset++];
        timestamp = ByteCodec.readInt32(data, offset);
    }

    public static int getSize() {
        return 44;
    }

    public byte[] toBytes() {
        byte[] result = new byte[44];
        // The name goes first, then a zero right after it. For the 10-byte default name the zero
        // lands at index 10, while a 32-byte name puts it at index 32, where enabled overwrites it
        // on the next line.
        System.arraycopy(this.name, 0, result, 0, this.name.length);
        result[this.name.length] = 0;
        result[32] = this.enabled;
        result[33] = this.repeat;
        result[34] = this.snooze;
        result[35] = this.hour;
        result[36] = this.minute;
        result[37] = this.second;
        result[38] = this.reserved;
        result[39] = this.volume;
        // The timestamp fills bytes 40 to 43, which is why the record is 44 bytes, matching
        // getSize.
        ByteCodec.writeInt32(result, 40, this.timestamp);
        return result;
    }
}

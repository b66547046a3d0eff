/*
 * Copies the first seven ints of values into a 7-byte array, keeping the low 8 bits of each;
 * values needs at least 7 entries.
 */
package com.actions.ibluz.packet;

public class SettingsFrame {
    byte[] data = new byte[7];

    public SettingsFrame(int[] values) {
        for (int i = 0; i < 7; i++) {
            this.data[i] = (byte)values[i];
        }
    }

    public byte[] getData() {
        return this.data;
    }
}

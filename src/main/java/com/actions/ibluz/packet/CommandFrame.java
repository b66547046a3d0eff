/*
 * Builds a fixed 9-byte command payload with the opcode in byte 0, an optional parameter in byte
 * 1, and bytes 2 to 8 taken from dataBytes, each int cut to its low 8 bits.
 */
package com.actions.ibluz.packet;

public class CommandFrame {
    byte[] payload = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0};

    public CommandFrame(int opcode) {
        this.payload[0] = (byte)opcode;
    }

    public CommandFrame(int opcode, byte param) {
        this.payload[0] = (byte)opcode;
        this.payload[1] = param;
    }

    public CommandFrame(int opcode, int param) {
        this.payload[0] = (byte)opcode;
        this.payload[1] = (byte)param;
    }

    /**
     * dataBytes needs at least 7 entries; only the first 7 are used.
     */
    public CommandFrame(int opcode, int param, int[] dataBytes) {
        this.payload[0] = (byte)opcode;
        this.payload[1] = (byte)param;
        for (int i = 2; i < this.payload.length; i++) {
            this.payload[i] = (byte)dataBytes[i - 2];
        }
    }

    /**
     * Returns the field itself, so changes made by the caller show up in this frame.
     */
    public byte[] getPayload() {
        return this.payload;
    }
}

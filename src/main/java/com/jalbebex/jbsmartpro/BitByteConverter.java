/*
 * Converts between a byte and eight boolean flags, and the two methods use opposite bit orders.
 */
package com.jalbebex.jbsmartpro;

/**
 * Bits of a byte as flags, most significant bit first: entry 7 is bit 0.
 */
public class BitByteConverter {
    public static boolean[] getBooleanArray(byte b) {
        boolean[] bits = new boolean[8];
        for (int i = 7; i >= 0; i--) {
            bits[i] = (b & 1) == 1;
            b = (byte) (b >> 1);
        }
        return bits;
    }

    /** The option byte the speaker reads: entry i is bit i, as MainActivity reads it back. */
    public static byte BitToByte(boolean[] flags) {
        // Example: {true, false, true} gives 0b101 = 5. Entries past index 7 are cut off by the
        // byte cast.
        int b = 0;
        for (int i = 0; i < flags.length; i++) {
            if (flags[i]) b |= 1 << i;
        }
        return (byte) b;
    }
}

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
}

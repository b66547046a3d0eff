/*
 * Static byte helpers; bytesToHex and hexToArray are plain aliases of toHexString and hexToBytes.
 */
package cn.jaldano.simpleblesdk.d;

import java.util.Arrays;

/**
 * Byte helpers of the module: hex text to bytes and back, comparison and reversal.
 */
public class ByteUtils {
    public static boolean arrayEquals(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }

    /** Upper-case hex of the bytes, joined by sep. */
    public static String toHexString(byte[] bytes, String sep) {
        // Null input yields an empty string rather than an exception.
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) sb.append(sep);
            // Masking with 0xff keeps negative bytes positive, so (byte) -1 prints as "FF" rather
            // than a sign-extended value.
            sb.append(String.format("%02X", bytes[i] & 0xff));
        }
        return sb.toString();
    }

    public static String bytesToHex(byte[] bytes, String sep) {
        return toHexString(bytes, sep);
    }

    /** Bytes of a hex text (an odd length is read with a leading 0). */
    public static byte[] hexToBytes(String hex) {
        // For example, "ABC" becomes "0ABC", which gives the bytes 0x0A and 0xBC; an empty string
        // gives an empty array.
        String h = hex.length() % 2 == 0 ? hex : "0" + hex;
        byte[] out = new byte[h.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // A non-hex pair throws NumberFormatException, and values above 0x7F wrap to negative
            // bytes in the cast.
            out[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    public static byte[] hexToArray(String hex) {
        return hexToBytes(hex);
    }

    /** A reversed copy. */
    public static byte[] reverse(byte[] bytes) {
        // Returns a new array and leaves the input unchanged.
        byte[] out = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            out[i] = bytes[bytes.length - 1 - i];
        }
        return out;
    }
}

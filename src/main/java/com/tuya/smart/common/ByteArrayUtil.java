/*
 * Static helpers over byte arrays: charset decoding, content equality, hex parsing and formatting,
 * and reversal. reverseRange changes the given array in place and returns that same array, while
 * reversedCopy leaves its input alone and returns a new one.
 */
package com.tuya.smart.common;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.Formatter;

public final class ByteArrayUtil {
    private ByteArrayUtil() {
    }


    public static String decodeString(byte[] array, String charsetName) throws UnsupportedEncodingException {
        return new String(array, charsetName);
    }

    /**
     * The same reference, including two nulls, counts as equal. A single null counts as unequal.
     * Otherwise lengths must match and then every byte must match in order.
     */
    public static boolean equalBytes(byte[] bytes1, byte[] bytes2) {
        if (bytes1 == bytes2) {
            return true;
        }

        if (bytes1 == null || bytes2 == null) {
            return false;
        }

        if (bytes1.length != bytes2.length) {
            return false;
        }

        for (int i = 0; i < bytes1.length; i++) {
            if (bytes1[i] != bytes2[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Each two characters become one byte. The length is halved with integer division, so a
     * trailing odd character is ignored: "0aF" gives one byte, 0x0A. A non-hex pair throws
     * NumberFormatException.
     */
    public static byte[] hexToBytes(String hex) {
        int length = hex.length() / 2;
        byte[] result = new byte[length];
        for (int i = 0; i < result.length; i++) {
            int index = i * 2;
            result[i] = (byte) Integer.parseInt(hex.substring(index, index + 2), 16);
        }
        return result;
    }

    /**
     * Bytes are written from the end of the result backwards, so {1, 2, 3} becomes {3, 2, 1}. A
     * null input returns null.
     */
    public static byte[] reversedCopy(byte[] source) {
        if (source == null) {
            return null;
        }

        int length = source.length;
        byte[] result = new byte[length];
        int i = 0;
        while (--length >= 0) {
            result[length] = source[i++];
        }

        return result;
    }

    /**
     * Swaps inward between two inclusive bounds, changing the caller's array. Reversing 8..15 of a
     * 16-byte array reverses its last eight bytes, and bounds with start not below end do nothing.
     */
    public static byte[] reverseRange(byte[] bytes, int startInclude, int endInclude) {
        while (startInclude < endInclude) {
            byte t = bytes[endInclude];
            bytes[endInclude] = bytes[startInclude];
            bytes[startInclude] = t;
            startInclude++;
            endInclude--;
        }
        return bytes;
    }

    /**
     * Bytes print as signed decimals, so 0xFF shows as -1. Null gives "null" and an empty array
     * gives "[]".
     */
    public static String toArrayString(byte[] src) {
        if (src == null) {
            return "null";
        } else if (src.length == 0) {
            return "[]";
        }

        StringBuilder builder = new StringBuilder(src.length * 6);
        builder.append('[');
        builder.append(src[0]);

        for (int i = 1; i < src.length; i++) {
            builder.append(", ");
            builder.append(src[i]);
        }

        return builder.append(']').toString();
    }

    /**
     * Formats each byte as two uppercase hex digits, with `joint` inserted between bytes only when
     * it is non-empty. {0x0A, 0xFF} with ":" gives "0A:FF". A null or empty input gives "".
     */
    public static String toHexString(byte[] bytes, String joint) {
        if (bytes != null && bytes.length != 0) {
            StringBuilder sb = new StringBuilder();
            Formatter formatter = new Formatter(sb);
            formatter.format("%02X", bytes[0]);
            for (int i = 1; i < bytes.length; i++) {
                if (!TextUtils.isEmpty(joint)) {
                    sb.append(joint);
                }
                formatter.format("%02X", bytes[i]);
            }

            formatter.flush();
            formatter.close();
            return sb.toString();
        }
        return "";
    }
}

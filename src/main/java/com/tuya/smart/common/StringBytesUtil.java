/*
 * Converts between strings and bytes using the platform default charset. encodeFixed can pad or
 * cut the bytes to a fixed width.
 */
package com.tuya.smart.common;

import java.nio.charset.Charset;

public final class StringBytesUtil {
    private StringBytesUtil() {
    }

    /**
     * Null or empty input gives null rather than "". The decoded string is trimmed, which also
     * strips zero-byte padding.
     */
    public static String decodeString(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            return new String(bytes, Charset.defaultCharset()).trim();
        }
        return null;
    }

    public static byte[] encodeBytes(String source) {
        return encodeFixed(source, 0);
    }

    /**
     * A length of zero or less returns the encoded bytes as they are. Otherwise the result is
     * exactly `length` bytes: "abc" with 5 gives a, b, c, 0, 0, and "abcdef" with 4 gives "abcd".
     */
    public static byte[] encodeFixed(String source, int length) {
        if (length <= 0) {
            return source.getBytes(Charset.defaultCharset());
        } else {
            byte[] result = new byte[length];
            byte[] sourceBytes = source.getBytes(Charset.defaultCharset());
            System.arraycopy(sourceBytes, 0, result, 0, sourceBytes.length <= length ? sourceBytes.length : length);
            return result;
        }
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }
}

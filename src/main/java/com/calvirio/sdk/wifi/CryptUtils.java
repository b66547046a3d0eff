/*
 * Static helpers that turn comma-separated text into ints and back, convert hex text to bytes and
 * back, and map character pairs to byte values by their positions in another string.
 */
package com.calvirio.sdk.wifi;

import java.util.regex.Pattern;

public class CryptUtils {
    /**
     * Any text that Integer.parseInt rejects, including null, yields def instead of an exception.
     */
    public static int CInt(String text, int def) {
        int rev = def;
        try {
            rev = Integer.parseInt(text);
        } catch (NumberFormatException e) {

        }
        return rev;
    }

    public static int[] String2Int(String str) {
        // split drops trailing empty fields, and an unparseable field becomes 0, so "1,x,3" gives
        // {1, 0, 3}.
        String[] indexStr = str.split(",");
        int[] index = new int[indexStr.length];
        for (int i = 0; i < indexStr.length; i++) {
            index[i] = CInt(indexStr[i], 0);
        }
        return index;
    }


    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input returns null rather than ""; otherwise {0x0A, 0xFF} becomes "0AFF".
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v).toUpperCase();
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    public static String stripPrefix(String org) {
        return org.substring(2);
    }

    public static int getBigValue(String element, String decEnd, int count) {
        // With count 0 this reads decEnd characters 2 and 3 as the high pair and characters 4 and
        // 5 as the low pair, so decEnd needs at least 2*count+6 characters.
        char decEnd3 = decEnd.charAt(2 * (count + 1));
        char decEnd4 = decEnd.charAt(2 * (count + 1) + 1);
        char decEnd5 = decEnd.charAt(2 * (count + 2));
        char decEnd6 = decEnd.charAt(2 * (count + 2) + 1);
        // Masking undoes byte sign extension, so pair values 1 and 2 give 1*256+2 = 258.
        return ((getBufferValue(element, decEnd3, decEnd4) & 0xFF) * 256) + (getBufferValue(element, decEnd5, decEnd6) & 0xFF);
    }

    public static byte getBufferValue(String element, char ch_high, char ch_low) {
        int posHigh = element.indexOf(ch_high);
        int posLow = element.indexOf(ch_low);
        // Each character's index in element counts as one hex digit. With element
        // "0123456789ABCDEF", 'A' and '5' give 10*16+5 = 165, which casts to byte -91. A character
        // that is not found makes the whole result 0.
        return (byte) ((posHigh >= 0 && posLow >= 0) ? (posHigh * 16 + posLow) : 0);
    }

    public static String int2Str(int[] data) {
        String str = "";
        for (int i = 0; i < data.length; i++) {
            // Joins the values with commas, the reverse of String2Int: {1, 2, 3} gives "1,2,3".
            if (str.equals("")) {
                str += data[i];
            } else {
                str += "," + data[i];
            }
        }
        return str;
    }

    public static boolean matcherDecodeNum(String str) {
        String eL = "[a-zA-Z0-9]+";
        return Pattern.matches(eL, str);
    }

    public static boolean matcherEncodeNum(String str) {
        String eL = "[a-zA-Z0-9,]+";
        return Pattern.matches(eL, str);
    }


    public static byte[] string2Byte(String msg) {
        // Reads two hex digits per byte, so "0AFF" gives {10, -1}. An odd trailing character is
        // ignored, and non-hex text throws NumberFormatException.
        byte[] byteVictims = new byte[msg.length() / 2];

        for(int i = 0; i < byteVictims.length;i++){
            byteVictims[i] = (byte)Integer.parseInt(msg.substring(i * 2, (i + 1) * 2), 16);
        }
        return byteVictims;
    }
}

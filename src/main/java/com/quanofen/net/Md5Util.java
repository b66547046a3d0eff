/*
 * Computes MD5 digests as 32-character lowercase hex for files, strings and byte arrays. The
 * string form hashes the platform default encoding of its input. Both paths return null when no
 * digest can be made, rather than throwing.
 */
package com.quanofen.net;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5Util {
    public static String md5File(File file) {
        // Returns null for directories and missing paths, as well as on any read error caught
        // below.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        BigInteger bigInt = new BigInteger(1, digest.digest());
        // %032x pads with leading zeros, so a digest whose first byte is 0x0a still gives 32
        // characters, not 31.
        return String.format("%032x", bigInt);
    }

    public static String md5String(String string) {
        return md5Bytes(string.getBytes());
    }

    public static String md5Bytes(byte[] data) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5','6', '7', '8', '9', 'a', 'b','c', 'd', 'e', 'f'};//用来将字节转换成 16 进制表示的字符
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            byte tmp[] = md.digest();          // MD5 的计算结果是一个 128 位的长整数，
            char str[] = new char[16 * 2];   // 每个字节用 16 进制表示的话，使用两个字符，
            int k = 0;                                // 表示转换结果中对应的字符位置
            for (int i = 0; i < 16; i++) {          // 从第一个字节开始，对 MD5 的每一个字节
                byte byte0 = tmp[i];         // 转换成 16 进制字符的转换
                // The byte widens to a sign-extended int, and the mask keeps only the high nibble.
                // For example, 0xAB (-85) becomes 0xFFFFFFAB, shifts to 0x0FFFFFFA and masks to
                // 0xA, giving 'a'; the next line gives 'b'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];    // 取字节中高 4 位的数字转换, >>> 为逻辑右移，将符号位一起右移
                str[k++] = hexDigits[byte0 & 0xf];            // 取字节中低 4 位的数字转换
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }

}

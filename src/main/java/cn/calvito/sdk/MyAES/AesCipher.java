/*
 * Stateless AES-CBC helpers with PKCS5 padding. encrypt turns a UTF-8 string into ciphertext
 * bytes, decrypt turns ciphertext back into a UTF-8 string, and base64Decode converts base64 text
 * into raw bytes, such as the gateway keys received from the server. Callers pass the key and iv
 * on every call, and a new Cipher is created each time, so nothing is shared between calls.
 */
package cn.calvito.sdk.MyAES;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding
 *
 */
public class AesCipher {
    /**
     * 解密
     *
     * @param KEY  AES_KEY
     * @param IV   AES_IV
     * @param BODY 接收包包体
     * @return 解密后的字符串
     * @throws UnsupportedEncodingException
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static String decrypt(byte[] KEY, byte[] IV, byte[] BODY) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        byte[] raw = KEY;
        // The key must be 16, 24 or 32 bytes long, otherwise init throws InvalidKeyException.
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        // The iv must be exactly 16 bytes, the AES block size, or init throws
        // InvalidAlgorithmParameterException.
        IvParameterSpec iv = new IvParameterSpec(IV);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
        // A body whose length is not a multiple of 16 throws IllegalBlockSizeException; a wrong
        // key or iv usually ends in BadPaddingException.
        byte[] original = cipher.doFinal(BODY);
        String originalString = new String(original, "UTF-8");
        return originalString;
    }

    /**
     * Uses Base64.DEFAULT, which tolerates line breaks; malformed input throws
     * IllegalArgumentException.
     */
    public static byte[] base64Decode(String value) {
        return Base64.decode(value, Base64.DEFAULT);
    }

    /**
     * 加密
     *
     * @param KEY     AES_KEY
     * @param IV      AES_IV
     * @param content 发送的内容
     * @return 加密后的字节
     * @throws UnsupportedEncodingException
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static byte[] encrypt(byte[] KEY, byte[] IV, String content)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] raw = KEY;
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");

        IvParameterSpec iv = new IvParameterSpec(IV);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        // Padding always adds 1 to 16 bytes: a 5-byte command gives 16 bytes of ciphertext, and a
        // 16-byte command gives 32.
        byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
        return encrypted;
    }
}

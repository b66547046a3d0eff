package cn.calvito.sdk.MyAES;

/** Turns cipher text kept as text (Base64) back into the bytes that AesCipher decrypts. */
public class TextEncoder {
    public static byte[] encode(String text) {
        return AesCipher.base64Decode(text);
    }
}

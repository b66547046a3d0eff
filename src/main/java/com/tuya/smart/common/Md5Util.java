/*
 * Computes MD5 digests of byte arrays, strings, files and streams, returned as raw bytes or as hex
 * through HexUtil.bytesToHex, plus a hex HMAC-MD5. The file and stream variants all go through
 * md5BytesOfStream, which reads in 16 KB chunks and closes the stream it was given.
 */
package com.tuya.smart.common;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Md5Util {
    private static final int BUFFER_SIZE = 16384;

    /**
     * MD5 is a standard MessageDigest algorithm on the Java platform, so its absence is reported
     * as an IllegalStateException rather than a checked exception.
     */
    public static byte[] md5Digest(byte[] b) {
        try {
            return MessageDigest.getInstance("MD5").digest(b);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String md5HexOfBytes(byte[] b) {
        return HexUtil.bytesToHex(md5Digest(b));
    }   

    public static String md5HexOfFile(File file) throws IOException {
        return HexUtil.bytesToHex(md5Bytes(file));
    }   

    /**
     * The stream opened here is closed by md5BytesOfStream, including when reading fails.
     */
    public static byte[] md5Bytes(File file) throws IOException {
        return md5BytesOfStream(new FileInputStream(file));
    }

    public static String md5HexOfStream(InputStream inputStream) throws IOException {
        return HexUtil.bytesToHex(md5BytesOfStream(inputStream));
    }   

    /**
     * Only the count returned by each read is fed to the digest, and -1 ends the loop. Closing the
     * buffered wrapper also closes the caller's stream. Close failures are printed, not thrown,
     * while read IOExceptions still propagate after the close.
     */
    public static byte[] md5BytesOfStream(InputStream inputStream) throws IOException {
        inputStream = new BufferedInputStream(inputStream);

        byte[] bArr;

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] bArr2 = new byte[BUFFER_SIZE];
            while (true) {
                int read = inputStream.read(bArr2, 0, bArr2.length);
                if (read == -1) {
                    break;
                }
                messageDigest.update(bArr2, 0, read);
            }
            bArr = messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } finally {
            try {
                //关闭文件流
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bArr;
    }

    /**
     * 获取16位MD5串
     *
     * @param paramString
     * @return String
     */
    public static String shortMd5(String paramString) {
        // Returns characters 8 through 23 of the hex string produced by md5HexOfString.
        return md5HexOfString(paramString).substring(8, 24);
    }

    /**
     * 字符串md5
     *
     * @param paramString
     * @return String
     */
    public static String md5HexOfString(String paramString) {
        // getBytes() uses the platform default charset, so strings with non-ASCII characters can
        // hash differently where that charset differs.
        return md5HexOfBytes(paramString.getBytes());
    }

    /**
     * The key is encoded as UTF-8 and the content as ASCII, so non-ASCII content characters become
     * '?' before hashing. Each result byte is masked to 0..255 and written as two lowercase hex
     * digits: 0x0A becomes "0a". Encoding, key or algorithm failures return null.
     */
    public static String hmacMd5Hex(String content, String hmacKey) {
        try {
            SecretKeySpec localSecretKeySpec = new SecretKeySpec(
                    hmacKey.getBytes("UTF-8"), "HmacMD5");

            Mac localMac = Mac.getInstance("HmacMD5");
            localMac.init(localSecretKeySpec);

            byte[] arrayOfByte = localMac.doFinal(content.getBytes("ASCII"));
            StringBuilder localStringBuilder = new StringBuilder();
            for (int j : arrayOfByte) {
                String str = Integer.toHexString(j & 0xFF);
                if (str.length() == 1) {
                    localStringBuilder.append('0');
                }
                localStringBuilder.append(str);
            }
            return localStringBuilder.toString();
        } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
            return null;
        } catch (InvalidKeyException localInvalidKeyException) {
            return null;
        } catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
            return null;
        }
    }
}

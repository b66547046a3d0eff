/*
 * Computes an MD5 digest and renders it as uppercase hex, two characters per byte, 32 in all.
 */
package cn.calvito.le_android_sdk.protocol;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
	private static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "A", "B", "C", "D", "E", "F" };

	private static String byteToHex(byte b) {
		int n = b;
		// Adding 256 maps a signed byte to 0–255: (byte)0xAB, which is -85, becomes 171, giving
		// "A" and "B".
		if (n < 0)
			n += 256;
		int d1 = n / 16;
		int d2 = n % 16;
		return HEX_DIGITS[d1] + HEX_DIGITS[d2];
	}

	public static String md5(byte[] b)   {
		String string = null;
		try {
			string = new String(b);
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(b);
			b = md.digest();
			
			return bytesToHex(b);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		// Reached only if MD5 is unavailable; then the input decoded with the default charset is
		// returned instead of a digest.
		return string;
	}

	private static String bytesToHex(byte[] bytes) {
		StringBuffer bStringBuffer = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			bStringBuffer.append(byteToHex(bytes[i]));
		}
		return bStringBuffer.toString();
	}
}

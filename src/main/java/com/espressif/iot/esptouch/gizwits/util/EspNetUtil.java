/*
 * Converts between network address forms. A WifiManager integer address becomes a dotted string
 * and then an InetAddress, a colon-separated BSSID becomes bytes, and a byte range becomes an
 * InetAddress. When the address lookup fails, the error is printed and the method returns null
 * instead of throwing.
 */
package com.espressif.iot.esptouch.gizwits.util;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class EspNetUtil {
	
	/**
	 * Utility : convert int IP to string xx.xx.xx.xx.
	 * <p>
	 * 
	 * @param ipInt
	 *            input int IP
	 * @return The xx.xx.xx.xx string.
	 */
	private static String __formatString(int ipInt) {
		String addr = "";
		byte[] b = __intToByteArray(ipInt);
		for (int j = b.length - 1; j >= 0; j--) {
			addr += (b[j] & 0xFF);
			if (j > 0) {
				addr += ".";
			}
		}
		return addr;
	}
	
	/**
	 * Utility : convert int IP to byte[].
	 * <p>
	 * 
	 * @param value
	 *            input int IP
	 * @return The byte array.
	 */
	private static byte[] __intToByteArray(int value) {
		// b[0] holds bits 24-31 and b[3] holds bits 0-7.
		byte[] b = new byte[4];
		for (int i = 0; i < b.length; i++) {
			int offset = (b.length - 1 - i) * 8;
			b[i] = (byte) ((value >>> offset) & 0xFF);
		}
		return b;
	}
	
	public static InetAddress getLocalInetAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		int ipInt = wifiManager.getConnectionInfo().getIpAddress();
		String ip = __formatString(ipInt);
		try {
			return InetAddress.getByName(ip);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Each colon-separated part is parsed as hex, so "0a:ff" gives the bytes {10, -1}, since parts
	 * above 7f wrap to negative byte values; a part that is not hex throws NumberFormatException.
	 */
	public static byte[] parseBssid2bytes(String bssid) {
		String[] strs = bssid.split(":");
		byte[] bytes = new byte[strs.length];
		for (int i = 0; i < strs.length; i++) {
			bytes[i] = (byte) Integer.parseInt(strs[i], 16);
		}
		return bytes;
	}
	
	public static InetAddress parseInetAddr(byte[] addr, int start, int count) {
		StringBuilder addrBuilder = new StringBuilder();
		for (int i = 0; i < count; i++) {
			// Masking with 0xFF prints each byte as unsigned, so (byte) -64 prints as 192.
			String s = Integer.toString(addr[start + i] & 0xFF);
			addrBuilder.append(s);
			if (i != count - 1) {
				addrBuilder.append('.');
			}
		}
		
		String ipAddr = addrBuilder.toString();
		InetAddress inetAddress = null;
		try {
			inetAddress = InetAddress.getByName(ipAddr);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return inetAddress;
	}
	
}

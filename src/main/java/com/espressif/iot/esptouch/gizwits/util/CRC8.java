/*
 * Computes an 8-bit table-driven CRC behind the java.util.zip.Checksum interface. A 256-entry
 * table is built once when the class loads, each update folds bytes into the running value through
 * that table, and getValue returns the low eight bits.
 */
package com.espressif.iot.esptouch.gizwits.util;

import java.util.zip.Checksum;

public class CRC8 implements Checksum {
	
	private static final short CRC_INITIAL = 0x0000;
	
	private static final short CRC_POLYNOM = (short) 0x8c;
	
	private static final short[] crcTable = new short[256];
	
	private final short init;
	
	private short value;
	
	static {
		// Each entry is byte i shifted right eight times, with the polynomial XORed in whenever a
		// one bit falls off; for i = 1 this gives 0x5e.
		for (int i = 0; i < 256; i++) {
			int crc = i;
			for (int j = 0; j < 8; j++) {
				if ((crc & 0x0001) != 0) {
					crc = (crc >>> 1) ^ CRC_POLYNOM;
				} else {
					crc = crc >>> 1;
				}
			}
			crcTable[i] = (short) crc;
		}
	}
	
	public CRC8() {
		init = CRC_INITIAL;
		value = init;
	}
	
	public long getValue() {
		return value & 0xff;
	}
	
	public void reset() {
		value = init;
	}
	
	public void update(int b) {
		byte[] message = new byte[] { (byte) b };
		update(message, 0, 1);
	}
	
	public void update(byte[] message) {
		update(message, 0, message.length);
	}
	
	public void update(byte[] message, int offset, int len) {
		for (int i = 0; i < len; i++) {
			// Only the low byte of value counts, because the index is masked to 0-255 and getValue
			// keeps only bits 0-7.
			int index = (message[offset + i] ^ value);
			value = (short) (crcTable[index & 0x00FF] ^ (value << 8));
		}
	}
}

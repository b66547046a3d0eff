/*
 * Converts between byte arrays and little-endian 32-bit and 16-bit integers, lowest byte first;
 * each byte is masked with 0xFF so its sign does not spread into higher bits.
 */
package com.actions.ibluz.packet;

public class ByteCodec {
	public static int readInt32(byte data[], int offset){
		return ((data[offset + 3] & 0xFF) << 24) + ((data[offset + 2] & 0xFF) << 16) + ((data[offset + 1] & 0xFF) << 8) + (data[offset] & 0xFF);
	}
	public static void writeInt32(byte[] buffer, int offset, int value) {
		buffer[offset + 0] = (byte) ((value >> 0) & 0xff);
		buffer[offset + 1] = (byte) ((value >> 8) & 0xff);
		buffer[offset + 2] = (byte) ((value >> 16) & 0xff);
		buffer[offset + 3] = (byte) ((value >> 24) & 0xff);
	}
	
	public static short readInt16(byte[] bytes, int offset) {
		int result=((bytes[offset+1] & 0xFF) << 8) + (bytes[offset] & 0xFF);
		// The cast keeps the low 16 bits, so bytes FF 7F give 32767 and bytes 00 80 give -32768.
		return (short) result;
	}
}

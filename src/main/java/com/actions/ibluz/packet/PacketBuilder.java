/*
 * Builds an outgoing frame: a 16-byte header holding a fixed signature, the command, the total
 * length and two int arguments, followed by the payload, with the total padded to a multiple of 4.
 */
package com.actions.ibluz.packet;

public class PacketBuilder {
	/** The Constant HEADER_SIZE. */
	private final static int HEADER_SIZE = 16;

	
	/** The Constant WORDALIGN_SIZE. */
	private final static int WORDALIGN_SIZE = 4;

	/** The Constant SIGNATURE. */
	private final static int SIGNATURE = 0xFE01;
	public static byte[] buildPacket(int cmd, int arg1, int arg2, byte[] payload) {
		int length=HEADER_SIZE;
		if(payload!=null){
			length += payload.length;
			// For example, a 5-byte payload gives 21, remainder 1, so the frame is padded to 24
			// bytes.
			int tmp=length%WORDALIGN_SIZE;
			if(tmp!=0){
				length=length+WORDALIGN_SIZE-tmp;
			}	
		}
		byte[] buffer = new byte[length];
		buffer[0] = (byte) ((SIGNATURE >> 0) & 0xff);
		buffer[1] = (byte) ((SIGNATURE >> 8) & 0xff);
		// The command is written high byte first, unlike the length and arguments; bytes 2 and 3
		// stay zero.
		buffer[4] = (byte) ((cmd >> 8) & 0xff);
		buffer[5] = (byte) ((cmd >> 0) & 0xff);
		buffer[6] = (byte) ((length >> 0) & 0xff);
		buffer[7] = (byte) ((length >> 8) & 0xff);
		ByteCodec.writeInt32(buffer, 8, arg1);
		ByteCodec.writeInt32(buffer, 12, arg2);
		if(payload!=null){
			System.arraycopy(payload, 0, buffer, 16, payload.length);
		}

		return buffer;
	}
}

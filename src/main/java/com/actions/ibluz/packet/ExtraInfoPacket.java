package com.actions.ibluz.packet;

/**
 * The Class ExtraInfo.
 */
public class ExtraInfoPacket {

	/** The status byte. */
	public byte status;
	/** Extra bytes. */
	public byte[] extra=new byte[3];
	
	public ExtraInfoPacket(){
		
	}
	
	/**
	 * Instantiates a new extra info.
	 * 
	 * @param bytes
	 *            the bytes
	 * @param offset
	 *            the offset
	 */
	public ExtraInfoPacket(byte[] bytes, int offset) {
		// Only status is read; extra stays three zero bytes.
		status = bytes[offset];
	}

	
}

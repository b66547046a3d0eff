package com.actions.ibluz.packet;

/**
 * The Class SettingsPacket.
 */
public class SettingsPacket 
	{
	/** The type. */
	public byte type;
	
	/** The level. */
	public byte level;
	
	/** The flags. */
	public byte flags;
	
	/** The payload. */
	public byte[] payload = new byte[1];

	/**
	 * Instantiates a new save settings packet.
	 * 
	 * @param type
	 *            the type
	 * @param level
	 *            the level
	 * @param flags
	 *            the flags
	 */
	public SettingsPacket(int type, int level, int flags) {
		// Each value is cut to its low byte, e.g. 300 becomes 44.
		this.type = (byte) type;
		this.level = (byte) level;
		this.flags = (byte) flags;	
	}
	
	public SettingsPacket() {
	}

	/**
	 * Instantiates a new save settings packet.
	 * 
	 * @param bytes
	 *            the bytes
	 * @param offset
	 *            the offset
	 */
	public SettingsPacket(byte[] bytes, int offset) {
		// Reads three bytes, so bytes must hold at least offset + 3 entries.
		type = bytes[offset++];
		level = bytes[offset++];
		flags = bytes[offset++];
	}

	/**
	 * To bytes.
	 * 
	 * @return the byte[]
	 */
	public byte[] toBytes() {
		// The packet is 4 bytes; the last byte is always 0, and payload is not written.
		byte[] bytes = new byte[4];
		int count = 0;
		bytes[count++] = type;
		bytes[count++] = level;
		bytes[count++] = flags;
		return bytes;

	}

}

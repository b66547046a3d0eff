package com.actions.ibluz.packet;

/**
 * The Class EqConfigPacket.
 */
public class EqConfigPacket {

	/** The eq mode. */
	public byte eqMode;

	/** The bass. */
	public byte bass;

	/** The treble. */
	public byte treble;

	/** The balance. */
	public byte balance;

	/** The fader. */
	public byte fader;

	/** The loudness. */
	public byte loudness;

	/** The surround. */
	public byte surround;

	/**
	 * To bytes.
	 * 
	 * @return the byte[]
	 */
	public byte[] toBytes() {
		// The seven fields are written in declaration order into 8 bytes; the last byte stays 0.
		byte[] bytes = new byte[8];
		int count = 0;
		bytes[count++] = eqMode;
		bytes[count++] = bass;
		bytes[count++] = treble;
		bytes[count++] = balance;
		bytes[count++] = fader;
		bytes[count++] = loudness;
		bytes[count++] = surround;
		return bytes;
	}
}

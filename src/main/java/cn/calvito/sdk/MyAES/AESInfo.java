/*
 * Process-wide holder for AES key material. The V1 default key and iv are read as hex strings and
 * decoded at construction to form the fallback pair (oldKey/oldIv). setV2Key swaps that pair for
 * the V2 values and sets VER_HEAD to 2. newKey and newIv are per-login values; until they are set,
 * their getters adopt the current fallback pair.
 */
package cn.calvito.sdk.MyAES;

import java.io.Serializable;

import org.bouncycastle.util.encoders.Hex;

public class AESInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * V1 key. The four default keys are secrets: the "aes.v1.key", "aes.v1.iv", "aes.v2.key" and
	 * "aes.v2.iv" settings (system properties, 32 hex chars each) supply them.
	 */
	public String defaultKey = System.getProperty("aes.v1.key", "YOUR_AES_V1_KEY_HEX");

	/**
	 * V1 iv
	 */
	public String defaultIv = System.getProperty("aes.v1.iv", "YOUR_AES_V1_IV_HEX");

	/**
	 * V2 key
	 */
	public String KeyV2 = System.getProperty("aes.v2.key", "YOUR_AES_V2_KEY_HEX");

	/**
	 * V2 iv
	 */
	public String IvV2 = System.getProperty("aes.v2.iv", "YOUR_AES_V2_IV_HEX");

	/**
	 * 每次登陆的AESKey
	 */
	private byte[] newKey;

	/**
	 * 每次登陆的AESIv
	 */
	private byte[] newIv;
	/**
	 * 默认的AESKey
	 */
	public byte[] oldKey;
	/**
	 * 默认的AESIv
	 */
	public byte[] oldIv;

	public static AESInfo aesInfo;

	/**
	 * APP和设备（或网关）是否绑定
	 */
	public boolean isBind = false;

	/**
	 * 1 by default and set to 2 by setV2Key.
	 */
	public int VER_HEAD = 1;

	public static AESInfo getInstance() {
		if (aesInfo == null) {
			aesInfo = new AESInfo();
		}
		return aesInfo;
	}

	public AESInfo() {
		// Hex.decode turns each 32-character hex setting into 16 raw bytes, which is an AES-128
		// key or a CBC iv.
		this.oldKey = Hex.decode(defaultKey);
		this.oldIv = Hex.decode(defaultIv);
	}

	/**
	 * With no per-login iv set, this caches the current oldIv reference. A later setOldIv or
	 * setV2Key therefore no longer affects the value returned here.
	 */
	public byte[] getNewIv() {
		if (newIv == null)
			return this.newIv = oldIv;
		else
			return newIv;
	}

	public byte[] getNewKey() {
		if (newKey == null)
			return this.newKey = oldKey;
		else
			return newKey;
	}

	public byte[] getOldIv() {
		return oldIv;
	}

	public byte[] getOldKey() {
		return oldKey;
	}

	public boolean isBind() {
		return isBind;
	}

	public void setBind(boolean isBind) {
		this.isBind = isBind;
	}

	public void setNewIv(byte[] newIv) {
		this.newIv = newIv;

	}

	public void setNewKey(byte[] newKey) {
		this.newKey = newKey;
	}

	public void setOldIv(byte[] oldIv) {
		this.oldIv = oldIv;
	}

	public void setOldKey(byte[] oldKey) {
		this.oldKey = oldKey;
	}

	/**
	 * Replaces only the fallback pair; a newKey or newIv that is already cached keeps its earlier
	 * value.
	 */
	public void setV2Key() {
		this.oldKey = Hex.decode(KeyV2);
		this.oldIv = Hex.decode(IvV2);
		VER_HEAD = 2;
	}

}

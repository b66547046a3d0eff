package com.calvirio.sdk.model.kyenum;

/**
 * 横风遥控 A switch of horizontal air control or other control
 *
 */
public enum WindH {
	ON("l1"), OFF("l0");

	private String key;

	WindH(String key) {
		this.key = key;
	}

	/**
	 * Only "l1" and "l0" match. Any other key, including null, returns null.
	 */
	public static WindH getData(String key) {
		for (WindH windH : WindH.values()) {
			if (windH.getKey().equals(key)) {
				return windH;
			}
		}
		return null;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}

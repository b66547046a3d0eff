/*
 * Pairs each mode with a one-letter code; getData looks a mode up by that code and returns null
 * for an unknown or null code.
 */
package com.calvirio.sdk.model.kyenum;

/**
 * 空调遥控器the mode of air control(Airend)
 * 
 *
 */
public enum Mode {
	HOT("h"), COOL("r"), AUTO("a"), DEHUMIDIFIER("d"), WIND("w");

	private String key;

	Mode(String key) {
		this.key = key;
	}

	public static Mode getData(String key) {
		for (Mode mode : Mode.values()) {
			if (mode.getKey().equals(key)) {
				return mode;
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

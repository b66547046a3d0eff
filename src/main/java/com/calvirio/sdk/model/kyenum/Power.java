/*
 * Pairs ON and OFF with "on" and "off"; getData matches case-sensitively, so "ON", null or any
 * other text gives null.
 */
package com.calvirio.sdk.model.kyenum;

/**
 * 空调遥控器,有线遥控(AirStr)The switch of air control or other control
 *
 */
public enum Power {
	ON("on"), OFF("off");

	private String key;

	Power(String key) {
		this.key = key;
	}

	public static Power getData(String key) {
		for (Power power : Power.values()) {
			if (power.getKey().equals(key)) {
				return power;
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

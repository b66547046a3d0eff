/*
 * Pairs each whole temperature from 16 to 30 with its decimal text; getData("24") returns T24,
 * while text outside that range or in another form, such as "15" or "24.0", returns null.
 */
package com.calvirio.sdk.model.kyenum;

/**
 * 空调温度遥控(AirStr)the temperature value of the air control or other control
 *
 */
public enum Temp {
	T16("16"), T17("17"), T18("18"), T19("19"), T20("20"), T21("21"), T22("22"), T23(
			"23"), T24("24"), T25("25"), T26("26"), T27("27"), T28("28"), T29(
			"29"), T30("30");

	private String key;

	Temp(String key) {
		this.key = key;
	}

	public static Temp getData(String key) {
		for (Temp temp : Temp.values()) {
			if (temp.getKey().equals(key)) {
				return temp;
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

/*
 * Records seven boolean flags: mode, speed, temp, u, l, sleep and off. Two instances are equal
 * when their first six flags match; off is carried along but plays no part in equality.
 */
package com.calvirio.sdk.model.kyenum;

public class AirV3KeyMode {
	private boolean isMode;
	private boolean isSpeed;
	private boolean isTemp;
	private boolean isU;
	private boolean isL;
	private boolean isSleep;
	private boolean isOff;

	/**
	 * Leaves isOff at its default of false.
	 */
	public AirV3KeyMode(boolean mode, boolean speed, boolean temp, boolean u,
			boolean l, boolean sleep) {
		isMode = mode;
		isSpeed = speed;
		isTemp = temp;
		isU = u;
		isL = l;
		isSleep = sleep;
	}

	/**
	 * The power argument is stored in isOff.
	 */
	public AirV3KeyMode(boolean mode, boolean speed, boolean temp, boolean u,
			boolean l, boolean sleep, boolean power) {
		isMode = mode;
		isSpeed = speed;
		isTemp = temp;
		isU = u;
		isL = l;
		isSleep = sleep;
		isOff = power;
	}

	/**
	 * Compares only the first six flags, so objects that differ only in isOff are equal. The
	 * argument must be a non-null AirV3KeyMode, since it is cast and read directly.
	 */
	@Override
	public boolean equals(Object object) {
		AirV3KeyMode keyMode = (AirV3KeyMode) object;
		if (keyMode.isMode == isMode && keyMode.isSpeed == isSpeed
				&& keyMode.isTemp == isTemp && keyMode.isU == isU
				&& keyMode.isL == isL && keyMode.isSleep == isSleep) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isL() {
		return isL;
	}

	public boolean isMode() {
		return isMode;
	}

	public boolean isOff() {
		return isOff;
	}

	public boolean isSleep() {
		return isSleep;
	}

	public boolean isSpeed() {
		return isSpeed;
	}

	public boolean isTemp() {
		return isTemp;
	}

	public boolean isU() {
		return isU;
	}

	public void setL(boolean isL) {
		this.isL = isL;
	}

	public void setMode(boolean isMode) {
		this.isMode = isMode;
	}

	public void setOff(boolean isOff) {
		this.isOff = isOff;
	}

	public void setSleep(boolean isSleep) {
		this.isSleep = isSleep;
	}

	public void setSpeed(boolean isSpeed) {
		this.isSpeed = isSpeed;
	}

	public void setTemp(boolean isTemp) {
		this.isTemp = isTemp;
	}

	public void setU(boolean isU) {
		this.isU = isU;
	}
}

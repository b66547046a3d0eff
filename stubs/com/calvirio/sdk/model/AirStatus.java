// Stand-in for the vendor IR-remote SDK (a renamed copy of which is in src/main/java/com/calvirio; no registry serves it): the current settings of an air conditioner.
package com.calvirio.sdk.model;

import java.io.Serializable;

public class AirStatus implements Serializable {
    private AirKey power, mode, speed, temp, windUp, windLeft, sleep;
    private String keyValue;

    public AirKey getPower() { return power; }
    public void setPower(AirKey power) { this.power = power; }
    public AirKey getMode() { return mode; }
    public void setMode(AirKey mode) { this.mode = mode; }
    public AirKey getSpeed() { return speed; }
    public void setSpeed(AirKey speed) { this.speed = speed; }
    public AirKey getTemp() { return temp; }
    public void setTemp(AirKey temp) { this.temp = temp; }
    public AirKey getWindUp() { return windUp; }
    public void setWindUp(AirKey windUp) { this.windUp = windUp; }
    public AirKey getWindLeft() { return windLeft; }
    public void setWindLeft(AirKey windLeft) { this.windLeft = windLeft; }
    public AirKey getSleep() { return sleep; }
    public void setSleep(AirKey sleep) { this.sleep = sleep; }
    public String getKeyValue() { return keyValue; }
    public void setKeyValue(String keyValue) { this.keyValue = keyValue; }
}

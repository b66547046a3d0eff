// Stand-in for the vendor IR-remote SDK (a renamed copy of which is in src/main/java/com/calvirio; no registry serves it): the setting indices to put an air conditioner in.
package com.calvirio.sdk.model;

public class Air {
    private final RemoteControl remoteControl;
    private int airSwitch, temp, currMode, windl, windu, speed, sleep;

    public Air(Object owner, RemoteControl remoteControl) {
        this.remoteControl = remoteControl;
    }

    public int getAirSwitch() { return airSwitch; }
    public void setAirSwitch(int airSwitch) { this.airSwitch = airSwitch; }
    public int getTemp() { return temp; }
    public void setTemp(int temp) { this.temp = temp; }
    public int getCurrMode() { return currMode; }
    public void setCurrMode(int currMode) { this.currMode = currMode; }
    public int getWindl() { return windl; }
    public void setWindl(int windl) { this.windl = windl; }
    public int getWindu() { return windu; }
    public void setWindu(int windu) { this.windu = windu; }
    public int getSpeed() { return speed; }
    public void setSpeed(int speed) { this.speed = speed; }
    public int getSleep() { return sleep; }
    public void setSleep(int sleep) { this.sleep = sleep; }
}

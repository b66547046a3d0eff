// Stand-in for the vendor IR-remote SDK (a renamed copy of which is in src/main/java/com/calvirio; no registry serves it): the version-1 air-conditioner code set, one code per key ("on", "off", "mode", "speed", "temp+", "temp-", "windup", "windleft", "sleep").
package com.calvirio.sdk.model;

import com.calvirio.sdk.model.kyenum.Mode;
import com.calvirio.sdk.model.kyenum.Power;
import com.calvirio.sdk.model.kyenum.Speed;
import com.calvirio.sdk.model.kyenum.Temp;
import com.calvirio.sdk.model.kyenum.WindH;
import com.calvirio.sdk.model.kyenum.WindV;

import java.util.HashMap;

public class AirV1Command implements AirEvent {
    private final HashMap<String, KeyCode> srcCode;
    private final int[] index = new int[AirConCatogery.values().length];
    private static final int[] SIZE = {2, 5, 4, 15, 2, 2, 2};

    public AirV1Command(HashMap<String, KeyCode> srcCode) {
        this.srcCode = srcCode;
    }

    private KeyCode step(AirConCatogery c, int delta) {
        int i = c.ordinal();
        int next = index[i] + delta;
        index[i] = c == AirConCatogery.Temp ? Math.max(0, Math.min(SIZE[i] - 1, next)) : (next + SIZE[i]) % SIZE[i];
        switch (c) {
            case Power: return srcCode.get(AirV3Constants.POWER[index[i]]);
            case Temp: return srcCode.get(delta > 0 ? "temp+" : "temp-");
            default: return srcCode.get(c.name().toLowerCase());
        }
    }

    public KeyCode getAirCode(Mode mode, Speed speed, WindV windu, WindH windl, Temp temp) {
        return srcCode.get(mode.getKey() + "_" + speed.getKey() + "_" + temp.getKey() + "_" + windu.getKey() + "_" + windl.getKey() + "_p0");
    }

    public KeyCode getAirPower(Power power) {
        return power == null ? null : srcCode.get(power.getKey());
    }

    public AirStatus getCurrStatus() {
        AirStatus s = new AirStatus();
        s.setPower(new AirKey(index[0], getCurrValue(AirConCatogery.Power)));
        s.setMode(new AirKey(index[1], getCurrValue(AirConCatogery.Mode)));
        s.setSpeed(new AirKey(index[2], getCurrValue(AirConCatogery.Speed)));
        s.setTemp(new AirKey(index[3], getCurrValue(AirConCatogery.Temp)));
        s.setWindUp(new AirKey(index[4], getCurrValue(AirConCatogery.WindUp)));
        s.setWindLeft(new AirKey(index[5], getCurrValue(AirConCatogery.WindLeft)));
        s.setSleep(new AirKey(index[6], getCurrValue(AirConCatogery.Sleep)));
        return s;
    }

    public String getCurrValue(AirConCatogery c) {
        String[][] values = {AirV3Constants.POWER, AirV3Constants.MODE, AirV3Constants.SPEED, AirV3Constants.TEMP,
                AirV3Constants.WINDU, AirV3Constants.WINDL, AirV3Constants.SLEEP};
        return values[c.ordinal()][index[c.ordinal()]];
    }

    public KeyCode getForwardValueByCatogery(AirConCatogery c) { return step(c, -1); }

    public KeyCode getNextValueByCatogery(AirConCatogery c) { return step(c, 1); }

    public boolean isOff() { return index[0] == 0; }

    public boolean modeHasTemp() { return true; }

    public void setCurrStatus(Air air) {
        index[0] = air.getAirSwitch();
        index[1] = air.getCurrMode();
        index[2] = air.getSpeed();
        index[3] = air.getTemp();
        index[4] = air.getWindu();
        index[5] = air.getWindl();
        index[6] = air.getSleep();
        for (int i = 0; i < index.length; i++) index[i] = Math.max(0, Math.min(SIZE[i] - 1, index[i]));
    }
}

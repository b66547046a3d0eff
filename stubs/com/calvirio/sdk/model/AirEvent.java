// Stand-in for the vendor IR-remote SDK (a renamed copy of which is in src/main/java/com/calvirio; no registry serves it): an air conditioner's code set, stepped one setting at a time.
package com.calvirio.sdk.model;

import com.calvirio.sdk.model.kyenum.Mode;
import com.calvirio.sdk.model.kyenum.Power;
import com.calvirio.sdk.model.kyenum.Speed;
import com.calvirio.sdk.model.kyenum.Temp;
import com.calvirio.sdk.model.kyenum.WindH;
import com.calvirio.sdk.model.kyenum.WindV;

public interface AirEvent {
    KeyCode getAirCode(Mode mode, Speed speed, WindV windu, WindH windl, Temp temp);

    KeyCode getAirPower(Power power);

    AirStatus getCurrStatus();

    String getCurrValue(AirConCatogery catogery);

    KeyCode getForwardValueByCatogery(AirConCatogery catogery);

    KeyCode getNextValueByCatogery(AirConCatogery catogery);

    boolean isOff();

    boolean modeHasTemp();

    void setCurrStatus(Air air);
}

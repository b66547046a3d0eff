/* Stand-in for the vendor iBluz SDK (not served): the speaker's alarm manager over the stand-in speaker's alarm table. */
package com.actions.ibluz.manager;

import java.util.ArrayList;
import java.util.List;

public class b_2 implements ad {
    private final BluzManager owner;
    private BluzManagerData.d stateListener;

    b_2(BluzManager owner) {
        this.owner = owner;
    }

    public List<BluzManagerData.AlarmEntry> getList() {
        return new ArrayList<>(BluzManager.speaker().alarms.values());
    }

    public List<BluzManagerData.v> getRingList() {
        return new ArrayList<>(BluzManager.speaker().rings);
    }

    public void set(BluzManagerData.AlarmEntry entry) {
        BluzManager.speaker().alarms.put(entry.index, entry);
    }

    public void remove(BluzManagerData.AlarmEntry entry) {
        BluzManager.speaker().alarms.remove(entry.index);
    }

    public void setOnAlarmUIChangedListener(BluzManagerData.d listener) {
        stateListener = listener;
        BluzManager.speaker().alarmListener = listener;
    }

    @Override
    public void snooze() {
        BluzManager.speaker().ringing = false;
        if (stateListener != null) stateListener.onStateChanged(0);
    }

    @Override
    public void off() {
        BluzManager.speaker().ringing = false;
        if (stateListener != null) stateListener.onStateChanged(0);
    }
}

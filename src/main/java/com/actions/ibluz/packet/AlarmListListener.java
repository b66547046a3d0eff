/*
 * Callback that receives a whole list of parsed AlarmInfo entries at once.
 */
package com.actions.ibluz.packet;

import java.util.List;

public interface AlarmListListener {
    void onAlarmList(List<AlarmInfo> alarms);
}

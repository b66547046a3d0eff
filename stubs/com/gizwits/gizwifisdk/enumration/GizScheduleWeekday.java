// Stand-in for the Gizwits Wi-Fi SDK (vendor jar, not served by any registry): scheduler weekdays.
package com.gizwits.gizwifisdk.enumration;

public enum GizScheduleWeekday {
    GizScheduleSunday, GizScheduleMonday, GizScheduleTuesday, GizScheduleWednesday, GizScheduleThursday, GizScheduleFriday, GizScheduleSaturday
}

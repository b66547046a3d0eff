/*
 * Callback through which SetTimeView reports a confirmed weekday flag in hex.
 */
package cn.calvito.lskj.activity.detils.settime;

public interface WeekFlagListener {
    void onWeekFlagChanged(String newFlag);
}

/*
 * A mutable holder of three strings. The defaults already form a complete timer string,
 * "000000FF".
 */
package cn.calvito.lskj.activity.device_control.other.BedroomLamp;

/**
 * The wake time picked in SetTimeActivity. toString gives the lamp's timer string
 * "HHMM" + "00" + week flag, e.g. 07:30 every day gives "073000FF".
 */
public class TimeInfo {
    private String hour = "00";
    private String minute = "00";
    private String week = "FF";

    /**
     * Values are used as given, so callers must pass two digits. Hour "7" with minute "30" gives
     * "73000FF", one character short.
     */
    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    @Override
    public String toString() {
        return hour + minute + "00" + week;
    }
}

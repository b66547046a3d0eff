/*
 * Holds one passcode kind offered by SendPwdActivity: its list position, display name, the version
 * and type codes sent with the request, and whether the end-time and loop rows are shown. It also
 * holds the hint text shown for that kind. The class stores these values and prints them through
 * toString.
 */
package cn.calvito.ttlock.activity.sendpwd;

public class PwdKeyKind {
    final SendPwdActivity activity;
    /**
     * Index of this kind in SendPwdActivity.kinds; each instance created there matches its list
     * position.
     */
    int pos;
    String name;
    int keyboardPwdVersion;
    /**
     * Type code sent to the passcode request. For the kind that shows the loop row, the loop
     * option's index is added to it.
     */
    int keyboardPwdType;
    boolean isShowTime;
    boolean isShowLoop;
    String time;

    public PwdKeyKind(SendPwdActivity activity, int pos, String name, int keyboardPwdVersion,
                      int keyboardPwdType, boolean isShowTime, boolean isShowLoop, String time) {
        this.activity = activity;
        this.pos = pos;
        this.name = name;
        this.keyboardPwdVersion = keyboardPwdVersion;
        this.keyboardPwdType = keyboardPwdType;
        this.isShowTime = isShowTime;
        this.isShowLoop = isShowLoop;
        this.time = time;
    }

    @Override
    public String toString() {
        return "PwdKeyKind{" +
                "pos=" + pos +
                ", name='" + name + '\'' +
                ", keyboardPwdVersion=" + keyboardPwdVersion +
                ", keyboardPwdType=" + keyboardPwdType +
                ", isShowTime=" + isShowTime +
                ", isShowLoop=" + isShowLoop +
                ", time='" + time + '\'' +
                '}';
    }
}

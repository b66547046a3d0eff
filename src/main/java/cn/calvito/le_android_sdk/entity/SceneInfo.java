/*
 * Holds one scene as a plain data bean: its number, lamp serial string, open and close times, week
 * flag and the lamps resolved for it. Equality and hashing both come from num alone, so scenes
 * with the same num are treated as the same scene in hash-based collections.
 */
package cn.calvito.le_android_sdk.entity;

import java.util.ArrayList;

public class SceneInfo extends LeBaseInfo {
    @Override
    public boolean equals(Object obj)
    {
        // Compares hash codes only, which reduces to comparing the num strings; any object whose
        // hashCode matches counts as equal.
        return obj.hashCode() == hashCode();
    }

    private ArrayList<DeviceInfo> lampList = new ArrayList<>();

    private String closeTime;
    private String num;
    private String openTime;
    private String lampNumS;
    /**
     * Starts at -1 until a count is set.
     */
    private int sumDevices = -1;
    private String weekFlag;

    public String getWeekFlag() {
        return weekFlag;
    }

    public void setWeekFlag(String weekFlag) {
        this.weekFlag = weekFlag;
    }

    public int getSumDevices() {
        return sumDevices;
    }

    public void setSumDevices(int sumDevices) {
        this.sumDevices = sumDevices;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public ArrayList<DeviceInfo> getLampList() {
        return lampList;
    }

    public String getLampNumS() {
        return lampNumS;
    }

    public String getNum() {
        return num;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public void setLampList(ArrayList<DeviceInfo> lampList) {
        this.lampList = lampList;
    }

    public void setLampNumS(String lampNumS) {
        this.lampNumS = lampNumS;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    @Override
    public int hashCode() {
        return num.hashCode();
    }
}

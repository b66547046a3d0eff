/*
 * Mutable holder for three int values (start, end and play time), with getters, setters and a
 * toString that prints all three. Each setter stores its value as given, and nothing ties the
 * three values together.
 */
package com.tuya.smart.camera.tuyadeleagte.bean;

public class TimePieceBean {
    private int startTime;
    private int endTime;
    private int playTime;

    public int getEndTime() {
        return endTime;
    }

    public int getPlayTime() {
        return playTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return "TimePieceBean{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                ", playTime=" + playTime +
                '}';
    }
}

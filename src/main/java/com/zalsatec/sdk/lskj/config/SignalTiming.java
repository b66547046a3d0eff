/*
 * Holds the six integer timings of a signal format: header, leader, the zero-bit and one-bit
 * codes, the gap and the trailer. Values are stored exactly as given, with no range checks. The
 * no-argument constructor leaves all six at zero.
 */
package com.zalsatec.sdk.lskj.config;

public class SignalTiming {

    // 信号头部
    private int header = 0;

    // 前导码
    private int leader = 0;

    // 0 码
    private int zeroBit;

    // 1 码
    private int oneBit;

    // 间隔时间
    private int gap;

    // 尾码
    private int trailer;

    /**
     * Every field starts at zero here; the explicit zeros on header and leader match the int
     * default that the other four fields get.
     */
    public SignalTiming() {}

    /**
     * Arguments follow the field order, header first and trailer last.
     */
    public SignalTiming(int header, int leader, int zeroBit, int oneBit, int gap, int trailer) {
        this.header = header;
        this.leader = leader;
        this.zeroBit = zeroBit;
        this.oneBit = oneBit;
        this.gap = gap;
        this.trailer = trailer;
    }

    public int getHeader() {
        return header;
    }

    public void setHeader(int header) {
        this.header = header;
    }

    public int getTrailer() {
        return trailer;
    }

    public void setTrailer(int trailer) {
        this.trailer = trailer;
    }

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public int getLeader() {
        return leader;
    }

    public void setLeader(int leader) {
        this.leader = leader;
    }

    public int getZeroBit() {
        return zeroBit;
    }

    public void setZeroBit(int zeroBit) {
        this.zeroBit = zeroBit;
    }

    public int getOneBit() {
        return oneBit;
    }

    public void setOneBit(int oneBit) {
        this.oneBit = oneBit;
    }
}

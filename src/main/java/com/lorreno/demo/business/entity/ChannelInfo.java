/*
 * Holds one channel as DeviceBusiness.getChannelList fills it; its identity is its uuid, so lists
 * and sets treat two entries with the same uuid as one.
 */
package com.lorreno.demo.business.entity;

/** One camera channel of the account's device list. */
public class ChannelInfo {
    public enum ChannelState { Online, Offline }

    /**
     * encryptKey has a getter, but nothing in this class sets it.
     */
    private String name, uuid, deviceCode, encryptKey, backgroudImgURL;
    private int index, ability;
    /**
     * A new channel counts as Offline until setState runs.
     */
    private ChannelState state = ChannelState.Offline;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public String getDeviceCode() { return deviceCode; }
    public void setDeviceCode(String deviceCode) { this.deviceCode = deviceCode; }
    public String getEncryptKey() { return encryptKey; }
    public String getBackgroudImgURL() { return backgroudImgURL; }
    public void setBackgroudImgURL(String url) { this.backgroudImgURL = url; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public int getAbility() { return ability; }
    public void setAbility(int ability) { this.ability = ability; }
    public ChannelState getState() { return state; }
    public void setState(ChannelState state) { this.state = state; }

    @Override
    public boolean equals(Object o) {
        // Equality rests on uuid alone, and a channel whose uuid is null equals nothing, not even
        // itself.
        return o instanceof ChannelInfo && uuid != null && uuid.equals(((ChannelInfo) o).uuid);
    }

    @Override
    public int hashCode() { return uuid == null ? 0 : uuid.hashCode(); }
}

/*
 * Collects device fields through chained setters, each of which returns the builder, and build
 * hands the builder itself to the DeviceInfo constructor. Most fields are stored as given. The
 * payload is copied on both set and get, and the serial is never reported as null.
 */
package com.tuya.smart.common;

public class DeviceInfoBuilder {
    private int flags;

    private boolean encrypted;
    private DeviceCategory category;
    private String label;
    private String model;
    private byte[] payload;
    private String serial;
    private String firmware;
    private int sequence;

    public DeviceInfo build() {
        return new DeviceInfo(this);
    }

    public String getLabel() {
        return this.label;
    }

    public String getModel() {
        return this.model;
    }

    /**
     * The stored array is cloned directly, so a payload must have been set before this is called.
     * The caller gets its own copy.
     */
    public byte[] getPayload() {
        return (byte[])this.payload.clone();
    }

    /**
     * An unset or null serial is reported as "", so readers of the serial never receive null from
     * this getter.
     */
    public String getSerial() {
        String str = this.serial;
        return str != null ? str : "";
    }

    public String getFirmware(){
        return this.firmware;
    }

    public boolean isEncrypted() {
        return this.encrypted;
    }

    public int getSequence() {
        return this.sequence;
    }

    public DeviceInfoBuilder setLabel(String paramString) {
        this.label = paramString;
        return this;
    }

    public DeviceInfoBuilder setEncrypted(boolean paramBoolean) {
        this.encrypted = paramBoolean;
        return this;
    }

    public DeviceInfoBuilder setModel(String paramString) {
        this.model = paramString;
        return this;
    }

    /**
     * The argument must be non-null because it is cloned directly. The builder keeps its own copy,
     * separate from the caller's array.
     */
    public DeviceInfoBuilder setPayload(byte[] paramArrayOfbyte) {
        this.payload = ((byte[])paramArrayOfbyte.clone());
        return this;
    }

    public DeviceInfoBuilder setSerial(String paramString) {
        this.serial = paramString;
        return this;
    }

    public DeviceInfoBuilder setFirmware(String paramString) {
        this.firmware = paramString;
        return this;
    }

    public DeviceInfoBuilder setSequence(int paramInt) {
        this.sequence = paramInt;
        return this;
    }
    public DeviceInfoBuilder setCategory(DeviceCategory paramDeviceCategory) {
        this.category = paramDeviceCategory;
        return this;
    }

    public DeviceInfoBuilder setFlags(int flags) { this.flags = flags; return this; }

    public int getFlags() { return this.flags; }

    public DeviceCategory getCategory() { return this.category; }
}

/*
 * Mutable id and value pair, with an empty constructor for the mapper and a full one for new rows.
 * Neither constructor checks its input, so null or malformed JSON is stored as given.
 */
package com.zalsatec.sdk.lskj.bean_dao;

/**
 * A device type, cached as JSON under its tid (DEVICE_TYPE_ENTRY).
 */
public class DeviceTypeEntry {
    private String id;
    private String value;

    public DeviceTypeEntry() {
    }

    public DeviceTypeEntry(String id, String value) {
        this.id = id;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

/*
 * Record of a string key and an Object value, both public; with no arguments, both stay null.
 */
package com.calvito.lskj_base.event;

public class EventRecord {
    public String key;
    public Object value;

    public EventRecord() {

    }

    public EventRecord(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}

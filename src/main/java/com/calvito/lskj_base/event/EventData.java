/*
 * Mutable pair of a string key and any value; the empty constructor leaves both null.
 */
package com.calvito.lskj_base.event;

public class EventData {
    public String key;
    public Object value;

    public EventData() {

    }

    public EventData(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}

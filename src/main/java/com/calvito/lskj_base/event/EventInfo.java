/*
 * Public key and value pair; the no-argument constructor leaves both fields null.
 */
package com.calvito.lskj_base.event;

public class EventInfo {
    public String key;
    public Object value;

    public EventInfo() {

    }

    public EventInfo(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}

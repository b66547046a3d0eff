/*
 * Key and Object value pair with public fields; both start null unless the two-argument
 * constructor is used.
 */
package com.calvito.lskj_base.event;

public class EventItem {
    public String key;
    public Object value;

    public EventItem() {

    }

    public EventItem(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}

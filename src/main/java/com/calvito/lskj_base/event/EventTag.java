/*
 * Public, mutable key and value pair; both fields start null when the empty constructor is used.
 */
package com.calvito.lskj_base.event;

public class EventTag {
    public String key;
    public Object value;

    public EventTag() {

    }

    public EventTag(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}

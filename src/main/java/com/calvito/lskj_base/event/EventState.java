/*
 * State pair holding a string key and a value of any type; the empty constructor leaves both null.
 */
package com.calvito.lskj_base.event;

public class EventState {
    public String key;
    public Object value;

    public EventState() {

    }

    public EventState(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}

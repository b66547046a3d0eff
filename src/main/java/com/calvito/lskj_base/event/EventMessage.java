/*
 * Mutable message made of a string key and an arbitrary value; the default constructor leaves both
 * fields null.
 */
package com.calvito.lskj_base.event;

public class EventMessage {
    public String key;
    public Object value;

    public EventMessage() {

    }

    public EventMessage(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}

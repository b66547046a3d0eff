/*
 * Pair of a string key and an Object value; the two-argument constructor sets both, and the empty
 * one leaves them null.
 */
package com.calvito.lskj_base.event;

public class EventValue {
    public String key;
    public Object value;

    public EventValue() {

    }

    public EventValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}

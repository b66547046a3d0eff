/*
 * Generic key and value pair with public fields; the no-argument form leaves both fields null.
 */
package com.calvito.lskj_base.event;

public class KeyValue {
    public String key;
    public Object value;

    public KeyValue() {

    }

    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}

/*
 * Pairs a string key with an arbitrary value in public fields.
 */
package cn.calvito.bpmodule.model;

public class ValueHolder {
    public String key;
    public Object value;
}

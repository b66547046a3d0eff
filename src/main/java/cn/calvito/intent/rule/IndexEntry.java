/*
 * Pairs a spoken value with its target object. Both fields are set once in the constructor and
 * then only read, because there are no setters.
 */
package cn.calvito.intent.rule;

/**
 * One entry of a rule's index: a spoken value (such as a device name) and the object it names.
 */
public class IndexEntry {
    private String value;
    private Object target;

    public IndexEntry(String value, Object target) {
        this.value = value;
        this.target = target;
    }

    public String getValue() {
        return value;
    }

    public Object getTarget() {
        return target;
    }
}

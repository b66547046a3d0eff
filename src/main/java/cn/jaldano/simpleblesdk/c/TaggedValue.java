/*
 * Pairs a name with an arbitrary value in public mutable fields; readers must cast value
 * themselves.
 */
package cn.jaldano.simpleblesdk.c;

/**
 * A named value posted on the event bus.
 */
public class TaggedValue {
    public String name;
    public Object value;

    public TaggedValue(String name, Object value) {
        this.name = name;
        this.value = value;
    }
}

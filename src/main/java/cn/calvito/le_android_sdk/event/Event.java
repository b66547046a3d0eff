/*
 * A message for EventBus: a type string plus any payload object.
 */
package cn.calvito.le_android_sdk.event;

public class Event {
    public Event() {
    }

    public Event(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    public String type;
    public Object data;
}

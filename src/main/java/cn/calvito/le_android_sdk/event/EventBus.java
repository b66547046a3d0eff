/*
 * A lazily created, process-wide Observable. publish marks it changed first, because
 * notifyObservers does nothing unless the object is marked changed.
 */
package cn.calvito.le_android_sdk.event;

import java.util.Observable;

public class EventBus extends Observable {
    private static EventBus eventBus;

    public static synchronized EventBus getInstance() {
        if (eventBus == null) {
            eventBus = new EventBus();
        }
        return eventBus;
    }

    public void publish(Object data) {
        setChanged();
        notifyObservers(data);

    }
}

/*
 * Process-wide Observable: getInstance lazily creates one shared instance while holding the class
 * lock, and notifyChanged calls setChanged before notifying, because Observable skips its
 * observers unless the changed flag is set.
 */
package com.calvito.lskj_base.event;

import java.util.Observable;

public class EventNotifier extends Observable {
    private static EventNotifier sInstance;

    public static synchronized EventNotifier getInstance() {
        if (sInstance == null) {
            sInstance = new EventNotifier();
        }
        return sInstance;
    }

    public void notifyChanged(Object obj) {
        setChanged();
        notifyObservers(obj);
    }

}

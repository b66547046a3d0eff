/*
 * Shares one Observable through getInstance, so every screen observes the same event stream.
 */
package com.lorreno.demo.old;

import java.util.Observable;

/** Hands camera-account events to the screens that observe it. */
public class LCobservable extends Observable {
    private static final LCobservable instance = new LCobservable();

    public static LCobservable getInstance() {
        return instance;
    }

    public void postStatus(LCnotifyMessage message) {
        // notifyObservers does nothing unless setChanged ran first, and it clears the flag again.
        setChanged();
        notifyObservers(message);
    }
}

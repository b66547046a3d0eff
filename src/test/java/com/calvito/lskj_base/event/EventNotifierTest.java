/*
 * Registers an Observer on the EventNotifier singleton and posts an EventRecord and a KeyValue
 * through notifyChanged. It checks that each arrives once, in posting order and with its key, and
 * that after deleteObserver a further post adds nothing.
 */
package com.calvito.lskj_base.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class EventNotifierTest {

    @Test
    public void postedEventReachesEachListenerOnce() {
        final List<Object> seen = new ArrayList<>();
        Observer listener = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                seen.add(arg);
            }
        };
        EventNotifier.getInstance().addObserver(listener);
        try {
            EventNotifier.getInstance().notifyChanged(new EventRecord("gatewayinfo_disconnect", null));
            EventNotifier.getInstance().notifyChanged(new KeyValue("login_out", null));
        } finally {
            // Removed in finally, so a failing post cannot leave this listener on the shared
            // singleton for later tests.
            EventNotifier.getInstance().deleteObserver(listener);
        }
        assertEquals(2, seen.size());
        assertTrue(seen.get(0) instanceof EventRecord);
        assertEquals("gatewayinfo_disconnect", ((EventRecord) seen.get(0)).key);
        assertEquals("login_out", ((KeyValue) seen.get(1)).key);

        EventNotifier.getInstance().notifyChanged(new KeyValue("after", null));
        assertEquals("a removed listener hears nothing", 2, seen.size());
    }
}

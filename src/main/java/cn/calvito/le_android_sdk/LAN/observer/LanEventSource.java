/*
 * Process-wide event Subject. getInstance creates the single instance on its first call and keeps
 * that first Context. publish marks the subject changed, so that notifyObservers then passes the
 * object and route ID to every registered observer.
 */
package cn.calvito.le_android_sdk.LAN.observer;

import android.content.Context;

public class LanEventSource extends Subject {

    private static LanEventSource instance;
    private final Context context;

    private LanEventSource(Context context) {
        this.context = context;
    }

    public synchronized static LanEventSource getInstance(Context context) {
        if (instance == null) {
            instance = new LanEventSource(context);
        }
        return instance;
    }

    public void publish(Object obj, int routeID) {
        setChanged();
        notifyObservers(obj, routeID);
    }
}

/*
 * A process-wide subject whose sendCommand marks it changed and passes an object and an integer
 * code to its observers.
 */
package cn.calvito.le_android_sdk.Infrare.send;

import android.content.Context;

import cn.calvito.le_android_sdk.LAN.observer.Subject;

public class InfrareSender extends Subject {

    private static InfrareSender instance;
    private final Context context;

    private InfrareSender(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that only one instance is made; the Context from the first call is kept, and
     * later ones are ignored.
     */
    public static synchronized InfrareSender getInstance(Context context) {
        if (instance == null) {
            instance = new InfrareSender(context);
        }
        return instance;
    }

    public void sendCommand(Object obj, int arg) {
        setChanged();
        notifyObservers(obj, arg);
    }
}

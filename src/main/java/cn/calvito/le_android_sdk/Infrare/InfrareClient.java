/*
 * A lazy singleton. Its init starts at most one ConnectionMonitor thread, however often it is
 * called.
 */
package cn.calvito.le_android_sdk.Infrare;

import android.content.Context;

/**
 * Keeps the infrared devices' TCP links watched: init starts the 1.5 s ConnectionMonitor once.
 */
public class InfrareClient {
    private static InfrareClient instance;
    /**
     * Volatile, so a value written on one thread is seen by others. Only init writes it here, and
     * only to true.
     */
    volatile boolean running;

    public static synchronized InfrareClient getInstance() {
        if (instance == null) {
            instance = new InfrareClient();
        }
        return instance;
    }

    /**
     * The method is synchronized, so two concurrent calls cannot both see running as false and
     * start two monitors. The context argument is not read.
     */
    public synchronized void init(Context context) {
        if (!running) {
            running = true;
            new ConnectionMonitor(this).start();
        }
    }
}

package com.tuya.smart.sdk;

import android.app.Application;

import com.tuya.smart.sdk.api.INeedLoginListener;

/** Stand-in for the camera vendor's SDK bootstrap (not served): keeps the application and the listeners. */
public class TuyaSdk {
    public static Application application;
    public static INeedLoginListener needLoginListener;
    public static boolean debug;

    public static void init(Application app) {
        application = app;
    }

    public static void setDebugMode(boolean on) {
        debug = on;
    }

    public static void setOnNeedLoginListener(INeedLoginListener listener) {
        needLoginListener = listener;
    }
}

// Stand-in for iFlytek's analytics collector (vendor SDK, not served by a registry): the calls the
// app makes, kept in memory; nothing is sent.
package com.iflytek.sunflower;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FlowerCollector {
    public enum Gender { Male, Female }

    /** Events in the order they were reported. */
    public static final List<String> events = new ArrayList<>();
    private static boolean debugMode;
    private static String userId;
    private static Gender gender;

    public static synchronized void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    /**
     * Session tracking does nothing here; the SDK's collector records resume, pause and process
     * end.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onKillProcess(Context context) {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setUserID(Context context, String id) {
        userId = id;
    }

    public static void setGender(Context context, Gender g) {
        gender = g;
    }
}

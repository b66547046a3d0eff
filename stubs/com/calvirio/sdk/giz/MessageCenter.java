// Stand-in for the vendor IR-remote SDK (a renamed copy of which is in src/main/java/com/calvirio; no registry serves it): the SDK's message hub; nothing in the app reads it.
package com.calvirio.sdk.giz;

import android.content.Context;

public class MessageCenter {
    private static MessageCenter instance;

    public static synchronized MessageCenter getInstance(Context context) {
        if (instance == null) instance = new MessageCenter();
        return instance;
    }
}

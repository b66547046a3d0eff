// Stand-in for the iFlytek MSC speech SDK (vendor SDK and native library, not served by a
// registry): the members that cn.calvito.voice and cn.calvito.lskj call.
// There is no speech engine here: what a test or a run "says" is queued with say(text), and the
// next listening session (RecognizerDialog.show) hands it back as a dictation result.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class SpeechRecognizer {
    private static SpeechRecognizer recognizer;
    private static final LinkedList<String> spoken = new LinkedList<>();
    private final Map<String, String> params = new HashMap<>();

    public static synchronized SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        recognizer = new SpeechRecognizer();
        if (listener != null) {
            listener.onInit(0);
        }
        return recognizer;
    }

    public static SpeechRecognizer getRecognizer() {
        return recognizer;
    }

    /** Queues what the user says next. */
    public static synchronized void say(String text) {
        spoken.add(text);
    }

    public static synchronized String nextSpoken() {
        return spoken.poll();
    }

    /** "params" with a null value clears all parameters, as the callers use it. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }
}

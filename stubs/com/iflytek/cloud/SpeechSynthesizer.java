// Stand-in for the iFlytek MSC speech SDK (vendor SDK and native library, not served by a
// registry): the members that cn.calvito.voice and cn.calvito.lskj call.
// No sound is made: startSpeaking records the text and parameters and reports begin and
// completion on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechSynthesizer {
    /** Everything spoken, oldest first, with the voice name it was spoken in. */
    public static final List<String> spokenTexts = new ArrayList<>();
    private static SpeechSynthesizer synthesizer;
    private final Map<String, String> params = new HashMap<>();

    public static synchronized SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            listener.onInit(0);
        }
        return synthesizer;
    }

    public static SpeechSynthesizer getSynthesizer() {
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    public int startSpeaking(final String text, final SynthesizerListener listener) {
        synchronized (spokenTexts) {
            spokenTexts.add(text);
        }
        if (listener != null) {
            Handler main = new Handler(Looper.getMainLooper());
            // Only begin, one 100% progress and completion are reported, and no audio or
            // onBufferProgress calls come between them, unlike the SDK, which buffers and plays
            // the speech before it completes.
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSpeakBegin();
                    listener.onSpeakProgress(100, 0, text.length());
                    listener.onCompleted(null);
                }
            });
        }
        return 0;
    }
}

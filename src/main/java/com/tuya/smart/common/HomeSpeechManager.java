/*
 * Process-wide singleton that sends voice command text through one shared speech request and hands
 * the reply string or error to the caller's callback through a listener.
 */
package com.tuya.smart.common;

import com.tuya.smart.home.sdk.api.ITuyaHomeSpeech;
import com.tuya.smart.sdk.api.ITuyaDataCallback;

public class HomeSpeechManager implements ITuyaHomeSpeech {
    private static volatile HomeSpeechManager instance;
    private final SpeechRequest speechRequest;

    private HomeSpeechManager() {
        this.speechRequest = new SpeechRequest();
    }

    /**
     * The method is synchronized and also locks the class inside, so the instance is created once
     * even when the first calls are concurrent.
     */
    public static synchronized HomeSpeechManager getInstance() {
        if (HomeSpeechManager.instance == null) {
            synchronized (HomeSpeechManager.class) {
                if (HomeSpeechManager.instance == null) {
                    HomeSpeechManager.instance = new HomeSpeechManager();
                }
            }
        }
        return HomeSpeechManager.instance;
    }

    @Override
    public void sendVoiceCommand(String text, ITuyaDataCallback<String> callback) {
        this.speechRequest.sendCommand(text, new VoiceCommandListener(this, callback));
    }
}

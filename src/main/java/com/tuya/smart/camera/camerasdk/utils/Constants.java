/*
 * Static helpers that send call audio to the earpiece, to a Bluetooth headset over SCO, or to the
 * loudspeaker. Each one fetches the system AudioManager from the given context.
 */
package com.tuya.smart.camera.camerasdk.utils;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

public class Constants {

    public static void changeToReceiver(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(false);
        // Uses MODE_IN_COMMUNICATION on API 11 and above, and MODE_IN_CALL below that.
        audioManager.setMode(Build.VERSION.SDK_INT >= 11 ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_IN_CALL);
    }

    public static void changeToHeadset(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        // SCO is started before it is switched on for routing.
        audioManager.startBluetoothSco();
        audioManager.setBluetoothScoOn(true);
        audioManager.setSpeakerphoneOn(false);
    }

    public static void changeToSpeaker(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        // SCO is stopped and switched off, so audio does not stay on the headset.
        audioManager.stopBluetoothSco();
        audioManager.setBluetoothScoOn(false);
        audioManager.setSpeakerphoneOn(true);
    }

}

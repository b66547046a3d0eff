/*
 * Turns media-button key events into the app's command broadcast. Only key-up events are used, and
 * any key other than next, previous, play, pause, play/pause or headset hook is ignored.
 */
package com.jalbebex.jbsmartpro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Media-button receiver registered while the speaker is connected: each button press is passed on
 * as the app's music command broadcast ("next", "pre", "play", "pause", "play-pause"), which MediaControlReceiver handles.
 */
public class BluetoothBoxControl extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) return;
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Acting only on key-up skips the key-down of the same press, which would otherwise send
        // every command twice.
        if (event == null || event.getAction() != KeyEvent.ACTION_UP) return;
        String name;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_NEXT: name = "next"; break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS: name = "pre"; break;
            case KeyEvent.KEYCODE_MEDIA_PLAY: name = "play"; break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE: name = "pause"; break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: case KeyEvent.KEYCODE_HEADSETHOOK: name = "play-pause"; break;
            default: return;
        }
        // The command goes out as an ordinary broadcast with the name in the "command" extra, so
        // the receiving side must register this exact action string.
        Intent command = new Intent("com.house.lamp.musicservicecommand");
        command.putExtra("command", name);
        context.sendBroadcast(command);
    }
}

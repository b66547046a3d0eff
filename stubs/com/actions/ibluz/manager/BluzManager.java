/*
 * Stand-in for the vendor iBluz SDK (not served) and for the speaker lamp it talks to. The manager
 * answers as the speaker would: custom command (3,0x81) reports the device number and serial,
 * (3,0x82) the packed light state; (4,0x83) and (4,0x80) store the light command and the name;
 * mode and volume changes come back through the UI listener. The device number is the setting
 * "speaker.number" (default "BL04"; the app accepts only BL01/BL04/BL05).
 */
package com.actions.ibluz.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class BluzManager {
    /** What the speaker lamp holds. */
    public static class Speaker {
        public int mode = 0, volume = 8, serial = 1, lightPid = 0x00FF0000, lightValue = 0x01000010;
        public byte[] lastLightCommand, name;
        public int lastLightArg1, lastLightArg2;
        public final TreeMap<Integer, BluzManagerData.AlarmEntry> alarms = new TreeMap<>();
        public final List<BluzManagerData.v> rings = new ArrayList<>();
        public boolean ringing;
        BluzManagerData.d alarmListener;
        /** The card's playlist and its player (af): entry playing (one-based), state, loop mode, track length. */
        public final List<BluzManagerData.PListEntry> card = new ArrayList<>();
        public int cardIndex, cardState = 2, cardLoop, trackLength = 180000, daeMode;
        public byte daeOption;
        long cardPosition, cardSince;

        Speaker() {
            BluzManagerData.v ring = new BluzManagerData.v();
            ring.source = 1;
            ring.id = 1;
            ring.name = "ring 1";
            rings.add(ring);
        }

        public int number() {
            String n = System.getProperty("speaker.number", "BL04");
            return (n.charAt(0) << 24) | (n.charAt(1) << 16) | (n.charAt(2) << 8) | n.charAt(3);
        }

        /** Starts the alarm ring, as the speaker does when an alarm time comes. */
        public void ring() {
            ringing = true;
            if (alarmListener != null) alarmListener.onStateChanged(1);
        }
    }

    private static Speaker speaker = new Speaker();

    public static Speaker speaker() {
        return speaker;
    }

    /** A new speaker (tests). */
    public static void resetSpeaker() {
        speaker = new Speaker();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private o uiListener;
    private m customListener;
    private n daeListener;
    private boolean released;

    public BluzManager(Context context, com.actions.ibluz.d.b_2 connector, final r readyListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && readyListener != null) readyListener.onReady();
            }
        });
    }

    public static int buildKey(int type, int cmd) {
        return (type << 8) | (cmd & 0xff);
    }

    public void setSystemTime() {
    }

    public void setForeground(boolean foreground) {
    }

    public void setOnHotplugChangedListener(p listener) {
    }

    public void setOnGlobalUIChangedListener(o listener) {
        uiListener = listener;
    }

    public void setOnDAEChangedListener(n listener) {
        daeListener = listener;
    }

    public void setDAEOption(byte option) {
        speaker.daeOption = option;
        if (daeListener != null) daeListener.onDAEOptionChanged(option);
    }

    public void setDAEEQMode(int mode) {
        speaker.daeMode = mode;
        if (daeListener != null) daeListener.onDAEModeChanged(mode);
    }

    public af getMusicManager(r readyListener) {
        return new af(readyListener);
    }

    public void setOnCustomCommandListener(m listener) {
        customListener = listener;
    }

    public void sendCustomCommand(final int key, int arg1, int arg2, byte[] data) {
        if (released) return;
        if (key == buildKey(3, 0x81)) {
            reply(0x4181, speaker.serial, speaker.number());
        } else if (key == buildKey(3, 0x82)) {
            reply(0x4182, speaker.lightPid, speaker.lightValue);
        } else if (key == buildKey(4, 0x83)) {
            speaker.lastLightCommand = data;
            speaker.lastLightArg1 = arg1;
            speaker.lastLightArg2 = arg2;
        } else if (key == buildKey(4, 0x80)) {
            speaker.name = data;
        }
    }

    private void reply(final int vid, final int pid, final int value) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && customListener != null) customListener.onReady(vid, pid, value, new byte[0]);
            }
        });
    }

    public void setMode(int mode) {
        speaker.mode = mode;
        if (uiListener != null) uiListener.onModeChanged(mode);
    }

    public void setVolume(int volume) {
        speaker.volume = volume;
        if (uiListener != null) uiListener.onVolumeChanged(volume, true);
    }

    public b_2 getAlarmManager(final BluzManagerData.k readyListener) {
        b_2 alarms = new b_2(this);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (readyListener != null) readyListener.onReady();
            }
        });
        return alarms;
    }

    public void release() {
        released = true;
        uiListener = null;
        customListener = null;
        daeListener = null;
    }
}

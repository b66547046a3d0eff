/*
 * Stand-in for the vendor iBluz SDK (not served): the speaker's card-music manager, playing the stand-in
 * speaker's card playlist (BluzManager.Speaker.card; entries are one-based; play state 1 = playing,
 * 2 = paused). The speaker plays no sound: the position runs on the clock while playing.
 */
package com.actions.ibluz.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class af {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private t entryListener;
    private u uiListener;

    af(final r readyListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (readyListener != null) readyListener.onReady();
            }
        });
    }

    public void setOnMusicEntryChangedListener(t listener) {
        entryListener = listener;
    }

    public void setOnMusicUIChangedListener(u listener) {
        uiListener = listener;
    }

    public int getPListSize() {
        return BluzManager.speaker().card.size();
    }

    /** Sends entries start .. start + count - 1 (one-based) to the listener, as the speaker answers: later. */
    public void getPList(int start, int count, final v listener) {
        List<BluzManagerData.PListEntry> card = BluzManager.speaker().card;
        final List<BluzManagerData.PListEntry> part = new ArrayList<>(card.subList(
                Math.min(Math.max(start - 1, 0), card.size()), Math.min(Math.max(start - 1 + count, 0), card.size())));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onReady(part);
            }
        });
    }

    /** Plays entry index (one-based) from its start. */
    public void select(int index) {
        BluzManager.Speaker s = BluzManager.speaker();
        if (index < 1 || index > s.card.size()) return;
        s.cardIndex = index;
        s.cardPosition = 0;
        s.cardState = 0;
        play();
        if (entryListener != null) {
            j info = new j();
            info.index = index;
            entryListener.onChanged(info);
        }
    }

    public void play() {
        BluzManager.Speaker s = BluzManager.speaker();
        if (s.cardIndex == 0 || s.cardState == 1) return;
        s.cardSince = SystemClock.uptimeMillis();
        state(s, 1);
    }

    public void pause() {
        BluzManager.Speaker s = BluzManager.speaker();
        if (s.cardState != 1) return;
        s.cardPosition = getCurrentPosition();
        state(s, 2);
    }

    public void next() {
        int size = getPListSize();
        if (size > 0) select(BluzManager.speaker().cardIndex % size + 1);
    }

    public void previous() {
        int size = getPListSize();
        if (size > 0) select((BluzManager.speaker().cardIndex + size - 2) % size + 1);
    }

    public void setLoopMode(int loop) {
        BluzManager.speaker().cardLoop = loop;
    }

    public int getDuration() {
        return BluzManager.speaker().cardIndex == 0 ? 0 : BluzManager.speaker().trackLength;
    }

    public int getCurrentPosition() {
        BluzManager.Speaker s = BluzManager.speaker();
        long played = s.cardPosition + (s.cardState == 1 ? SystemClock.uptimeMillis() - s.cardSince : 0);
        return (int) Math.min(played, getDuration());
    }

    private void state(BluzManager.Speaker s, int state) {
        s.cardState = state;
        if (uiListener != null) uiListener.onStateChanged(state);
    }
}

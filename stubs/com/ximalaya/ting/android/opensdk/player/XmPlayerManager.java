/*
 * Stand-in for the Ximalaya open SDK's player (vendor jar, not served): keeps a play list, the current
 * index and the play state, and tells the status listeners; no sound is fetched or decoded.
 */
package com.ximalaya.ting.android.opensdk.player;

import android.content.Context;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;

import java.util.ArrayList;
import java.util.List;

public class XmPlayerManager {
    private static XmPlayerManager instance;
    private final List<IXmPlayerStatusListener> listeners = new ArrayList<>();
    private final List<Track> list = new ArrayList<>();
    private int index = -1;
    private boolean playing;

    public static synchronized XmPlayerManager getInstance(Context context) {
        if (instance == null) instance = new XmPlayerManager();
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    /**
     * Empty here; the SDK's init connects to its player service before playback.
     */
    public void init() {
    }

    public void addPlayerStatusListener(IXmPlayerStatusListener l) {
        if (l != null && !listeners.contains(l)) listeners.add(l);
    }

    public void removePlayerStatusListener(IXmPlayerStatusListener l) {
        listeners.remove(l);
    }

    public void clearPlayCache() {
    }

    public void playList(List<Track> tracks, int startIndex) {
        list.clear();
        list.addAll(tracks);
        play(startIndex);
    }

    public void play(int i) {
        if (i < 0 || i >= list.size()) return;
        PlayableModel last = getCurrSound();
        index = i;
        for (IXmPlayerStatusListener l : new ArrayList<>(listeners)) l.onSoundSwitch(last, getCurrSound());
        play();
    }

    public void play() {
        if (index < 0) return;
        playing = true;
        for (IXmPlayerStatusListener l : new ArrayList<>(listeners)) l.onPlayStart();
    }

    public void pause() {
        if (!playing) return;
        playing = false;
        for (IXmPlayerStatusListener l : new ArrayList<>(listeners)) l.onPlayPause();
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean hasNextSound() {
        return index + 1 < list.size();
    }

    public boolean hasPreSound() {
        return index > 0;
    }

    public void playNext() {
        if (hasNextSound()) play(index + 1);
    }

    public void playPre() {
        if (hasPreSound()) play(index - 1);
    }

    public int getCurrentIndex() {
        return index;
    }

    public Track getTrack(int i) {
        return i >= 0 && i < list.size() ? list.get(i) : null;
    }

    public PlayableModel getCurrSound() {
        return getTrack(index);
    }

    /**
     * Only reports progress at that share of the track's duration in milliseconds; nothing is
     * seeked and no position is kept, unlike the SDK's player.
     */
    public void seekToByPercent(float percent) {
        Track t = getTrack(index);
        if (t == null) return;
        for (IXmPlayerStatusListener l : new ArrayList<>(listeners)) l.onPlayProgress((int) (percent * t.getDuration() * 1000), t.getDuration() * 1000);
    }
}

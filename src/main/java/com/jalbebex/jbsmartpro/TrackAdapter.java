/*
 * Binds an album's tracks to TextListAdapter's rows, using the list getTracks returns at
 * construction. Each row shows the track title.
 */
package com.jalbebex.jbsmartpro;

import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.List;

/**
 * Tracks of one online album, by title.
 */
public class TrackAdapter extends TextListAdapter<Track> {
    public TrackAdapter(MainActivity activity, TrackList list) {
        super(activity, list.getTracks());
    }

    @Override
    String text(Track item) {
        return item.getTrackTitle();
    }
}

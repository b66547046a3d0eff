/*
 * Caches one row's child views for MusicListAdapter so recycled rows skip findViewById; the
 * adapter fills every field on inflate.
 */
package com.jalbebex.jbsmartpro;

import android.widget.TextView;

import com.jalbebex.widget.PlayingAnimationBar;

class MusicViewHolder {
    final MusicListAdapter adapter;
    TextView musicName;
    TextView musicAuthor;
    TextView musicTime;
    TextView musicIndex;
    PlayingAnimationBar log;

    MusicViewHolder(MusicListAdapter adapter) {
        this.adapter = adapter;
    }
}

/*
 * Holds three text views of a row, filled by whoever builds the row, together with the adapter
 * that made it.
 */
package com.jalbebex.jbsmartpro;

import android.widget.TextView;

/**
 * Row view cache for MusicListAdapter2 (the card list), stored as the row's tag.
 */
class MusicListHolder {
    final MusicListAdapter2 adapter;
    TextView name;
    TextView author;
    TextView index;

    MusicListHolder(MusicListAdapter2 adapter) {
        this.adapter = adapter;
    }
}

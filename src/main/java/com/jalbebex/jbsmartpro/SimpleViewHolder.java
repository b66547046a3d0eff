/*
 * Caches a compact row's views for SimpleMusicAdapter, with no time field because those rows show
 * no duration.
 */
package com.jalbebex.jbsmartpro;

import android.widget.TextView;

import com.jalbebex.widget.PlayingAnimationBar;

class SimpleViewHolder {
    final SimpleMusicAdapter adapter;
    TextView musicName;
    TextView musicAuthor;
    TextView musicIndex;
    PlayingAnimationBar log;

    SimpleViewHolder(SimpleMusicAdapter adapter) {
        this.adapter = adapter;
    }
}

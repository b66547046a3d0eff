/*
 * Caches a playback menu row's icon and label views so that recycled rows can skip repeated
 * lookups.
 */
package cn.calvito.tuya.camera.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class PlaybackMenuViewHolder {

    final PlaybackMenuAdapter owner;
    ImageView icon;
    TextView label;


    PlaybackMenuViewHolder(PlaybackMenuAdapter owner) {
        this.owner = owner;
    }
}

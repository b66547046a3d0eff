/*
 * Caches one music row's views so MusicAdapter.getView can rebind a recycled row without searching
 * it again.
 */
package cn.calvito.lskj.activity.device_control.other.BedroomLamp;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
    final MusicAdapter adapter;
    LinearLayout itemLayout;
    ImageView checkImage;
    TextView nameText;

    ViewHolder(MusicAdapter adapter) {
        this.adapter = adapter;
    }
}

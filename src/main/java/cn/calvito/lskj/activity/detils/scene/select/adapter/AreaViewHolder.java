/*
 * Caches an area header row's container, check icon and title for reuse.
 */
package cn.calvito.lskj.activity.detils.scene.select.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class AreaViewHolder {
    LinearLayout container;
    ImageView icon;
    TextView titleView;
}

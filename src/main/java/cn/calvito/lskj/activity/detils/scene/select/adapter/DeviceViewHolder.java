/*
 * Caches a flat device row's container, icon, title and check icon.
 */
package cn.calvito.lskj.activity.detils.scene.select.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class DeviceViewHolder {
    RelativeLayout container;
    ImageView icon;
    TextView titleView;
    ImageView checkBox;
}

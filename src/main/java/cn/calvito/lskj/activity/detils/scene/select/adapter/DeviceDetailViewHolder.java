/*
 * Caches one area device row's views, including its brightness text and check icon.
 */
package cn.calvito.lskj.activity.detils.scene.select.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class DeviceDetailViewHolder {
    RelativeLayout container;
    ImageView icon;
    TextView titleView;
    TextView brightnessView;
    ImageView checkBox;
}

/*
 * Holds one device-list row's views. They are looked up once when DeviceListAdapter inflates the
 * row and stored as its tag, so recycled rows skip the lookups.
 */
package cn.calvito.lskj.activity.device_control.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class DeviceViewHolder {
    LinearLayout rootLayout;
    LinearLayout nameLayout;
    TextView nameView;
    TextView brightnessView;
    TextView statusView;
    ImageView iconView;
    ImageView lineUpView;
    ImageView colorChangeIcon;
    TextView colorChangeText;
    ImageView lineDownView;
    ImageView cctIcon;

    DeviceViewHolder() {
    }
}

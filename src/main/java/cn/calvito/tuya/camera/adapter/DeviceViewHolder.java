package cn.calvito.tuya.camera.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the icon, name and status views for recycled rows.
 */
class DeviceViewHolder {

    final DeviceAdapter owner;
    ImageView icon;
    TextView nameLabel;
    TextView statusLabel;


    DeviceViewHolder(DeviceAdapter owner) {
        this.owner = owner;
    }
}

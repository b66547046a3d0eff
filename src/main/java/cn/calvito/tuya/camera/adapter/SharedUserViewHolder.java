/*
 * Caches a shared-user row's icon, name and mobile number views so that recycled rows skip
 * repeated lookups.
 */
package cn.calvito.tuya.camera.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SharedUserViewHolder {

    final SharedUserAdapter owner;
    ImageView icon;
    TextView nameLabel;
    TextView mobileLabel;


    SharedUserViewHolder(SharedUserAdapter owner) {
        this.owner = owner;
    }
}

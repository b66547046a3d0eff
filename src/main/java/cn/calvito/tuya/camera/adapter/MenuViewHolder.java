/*
 * Caches a menu row's icon and label views so that recycled rows can skip looking them up again.
 */
package cn.calvito.tuya.camera.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MenuViewHolder {

    final MenuAdapter owner;
    ImageView icon;
    TextView label;


    MenuViewHolder(MenuAdapter owner) {
        this.owner = owner;
    }
}

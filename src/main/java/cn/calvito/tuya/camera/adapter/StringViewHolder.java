/*
 * Caches a string row's single text view so that recycled rows can skip the lookup.
 */
package cn.calvito.tuya.camera.adapter;

import android.widget.TextView;

class StringViewHolder {

    final StringListAdapter owner;
    TextView label;

    StringViewHolder(StringListAdapter owner) {
        this.owner = owner;
    }


}

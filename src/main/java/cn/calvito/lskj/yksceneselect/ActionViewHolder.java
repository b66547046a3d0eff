/*
 * Caches the name TextView of one action cell as that cell's tag.
 */
package cn.calvito.lskj.yksceneselect;

import android.widget.TextView;

class ActionViewHolder {
    final YkActionAdapter adapter;
    TextView nameView = null;

    ActionViewHolder(YkActionAdapter adapter) {
        this.adapter = adapter;
    }
}

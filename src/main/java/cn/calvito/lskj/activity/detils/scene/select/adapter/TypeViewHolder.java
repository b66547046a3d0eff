/*
 * Caches the four views of one list row so SelectAdapter looks them up once per inflation.
 */
package cn.calvito.lskj.activity.detils.scene.select.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class TypeViewHolder {
    ImageView icon;
    TextView title;
    TextView count;
    LinearLayout background;
}

/*
 * Caches the views of one security child row so recycled rows skip repeated lookups.
 */
package cn.calvito.lskj.activity.detils.scene.select.adapter2;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 安防，灯控
 */
class SecurityViewHolder {
    LinearLayout bgLayout;
    ImageView lineImage;
    TextView nameText;
    TextView brightnessText;
    ImageView icon;
}

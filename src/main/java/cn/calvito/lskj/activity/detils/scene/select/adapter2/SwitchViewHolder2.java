/*
 * Caches the views of one switch child row for reuse in IntelligentSwitchAdapter's getDeviceView.
 */
package cn.calvito.lskj.activity.detils.scene.select.adapter2;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 开关
 */
class SwitchViewHolder2 {

    LinearLayout rootLayout;
    ImageView lineImage;
    TextView nameText;
    TextView onlineText;
    ImageView icon;
}

/*
 * Caches the five views of one device row so SwitchItemProvider looks them up once per inflation.
 */
package cn.calvito.lskj.activity.detils.scene.select.adapter2;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class SwitchViewHolder {
    LinearLayout container;
    ImageView lineImage;
    TextView nameText;
    TextView onlineText;
    ImageView iconImage ;
}

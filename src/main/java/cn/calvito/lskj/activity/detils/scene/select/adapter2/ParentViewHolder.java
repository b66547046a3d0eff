/*
 * Holds the light header's views, cached in the header view's tag.
 */
package cn.calvito.lskj.activity.detils.scene.select.adapter2;

import android.widget.ImageView;
import android.widget.LinearLayout;

class ParentViewHolder {
    /**
     * 背景
     */
    LinearLayout background;
    /**
     * 按钮
     */
    ImageView switchIcon;
}

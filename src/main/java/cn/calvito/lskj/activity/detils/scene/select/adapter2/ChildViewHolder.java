/*
 * Holds the views of one light row. LightItemAdapter.getDeviceView fills it once per inflation and
 * stores it as the row's tag, so recycled rows skip the lookups.
 */
package cn.calvito.lskj.activity.detils.scene.select.adapter2;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ChildViewHolder {
    /**
     * 背景
     */
    LinearLayout background;
    /**
     * 设备的名字
     */
    TextView nameText;
    /**
     * 亮度
     */
    TextView brightnessText;
    /**
     * 图标
     */
    ImageView icon;
    /**
     * 色温图标
     */
    ImageView colorTempIcon;

    /**
     * 横线
     */
    ImageView line;
    /**
     * 在线状态
     */
    TextView onlineText;
}

/*
 * Plain holder for one row's views, filled by DeviceTypeItem.initViewHolder and read by each
 * item's getView.
 */
package cn.calvito.lskj.activity.home.items;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ItemViewHolder {
    LinearLayout layout, iconLayout;
    ImageView icon;//图标
    TextView nameText;//设备名
    TextView devicesNumText;//设备数量
    TextView onlineNumText;//在线数量
    ImageView goIcon;

}

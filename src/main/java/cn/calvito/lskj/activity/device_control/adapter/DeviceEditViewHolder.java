/*
 * Plain holder for one edit-list row's views. It is filled once when DeviceEditAdapter inflates
 * the row and kept as the row's tag, so recycled rows skip the lookups.
 */
package cn.calvito.lskj.activity.device_control.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 设备编辑视图持有者
 */
final class DeviceEditViewHolder {
    LinearLayout rootLayout; // 根布局
    LinearLayout nameLayout; // 名称布局
    ImageView iconView; // 图标视图
    ImageView lineUpView; // 上边框
    ImageView lineDownView; // 下边框
    TextView nameView; // 名称视图
    TextView statusView; // 状态视图
    CheckBox selectBox; // 选择框

    DeviceEditViewHolder() {
    }
}

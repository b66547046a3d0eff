/*
 * Click handler bound to each DeviceEditAdapter row. It flips the checked flag of the row's device
 * in the adapter's checkedStates map, which is keyed by serial number, and then lets the adapter
 * recount and redraw.
 */
package cn.calvito.lskj.activity.device_control.adapter;

import android.view.View;

import cn.calvito.le_android_sdk.entity.DeviceInfo;

/**
 * 设备多选状态管理
 */
class DeviceCheckClickListener implements View.OnClickListener {
    /**
     * 设备编辑列表适配器
     */
    final DeviceEditAdapter adapter;
    /**
     * 设备位置
     */
    final int position;

    /**
     * 设备多选状态管理构造函数
     *
     * @param deviceEditAdapter 设备编辑列表适配器
     * @param i                 设备位置
     */
    DeviceCheckClickListener(DeviceEditAdapter deviceEditAdapter, int position) {
        this.adapter = deviceEditAdapter;
        this.position = position;
    }

    public void onClick(View view) {
        // A serial number with no entry counts as unchecked, so the first click checks it. Devices
        // that share a serial number also share one flag.
        boolean booleanValue = this.adapter.checkedStates.get(this.adapter.devices.get(this.position).getSn()) == null ? false : this.adapter.checkedStates.get(this.adapter.devices.get(this.position).getSn());
        this.adapter.checkedStates.put(this.adapter.devices.get(this.position).getSn(), !booleanValue);
        // The adapter's override recounts selectedCount before the list redraws, so the checkbox
        // and the select-all state both follow this toggle.
        this.adapter.notifyDataSetChanged();
    }
}

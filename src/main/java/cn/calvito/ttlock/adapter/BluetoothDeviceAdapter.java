/*
 * Lists scanned Bluetooth lock devices, showing name, address and a setting-mode label.
 * addOrUpdateDevice merges each scan result into the list: a device already present has its
 * setting-mode flag synced, a new one is appended, and the list is redrawn only when something
 * changed.
 */
package cn.calvito.ttlock.adapter;

import android.content.Context;
import android.view.View;

import cn.calvito.ttlock.DrawableIds;
import cn.calvito.ttlock.IdRes2;
import cn.calvito.ttlock.LayoutRes2;

import com.ttlock.bl.sdk.scanner.ExtendedBluetoothDevice;

import java.util.List;

/**
 * 蓝牙设备适配器
 */
public class BluetoothDeviceAdapter extends BaseListAdapter<ExtendedBluetoothDevice> {
    public BluetoothDeviceAdapter(Context context, List<ExtendedBluetoothDevice> lockList) {
        super(context, lockList, LayoutRes2.item_bluetooth_device);
    }

    @Override
    public void bindView(ViewHolder holder, ExtendedBluetoothDevice device) {
        // The label's background is set on both branches because rows are recycled and may still
        // hold the other state.
        if (device.isSettingMode()) {
            holder.findTextView(IdRes2.setting_mode_label).setVisibility(View.VISIBLE);
            holder.findView(IdRes2.setting_mode_label).setBackgroundResource(DrawableIds.bg_setting_mode);
        } else {
            holder.findTextView(IdRes2.setting_mode_label).setVisibility(View.GONE);
            holder.findView(IdRes2.setting_mode_label).setBackgroundResource(DrawableIds.bg_normal_mode);
        }
        holder.findTextView(IdRes2.device_name).setText(device.getName());
        holder.findTextView(IdRes2.device_address).setText(device.getAddress());
    }

    /**
     * 添加或更新锁的信息
     */
    public void addOrUpdateDevice(ExtendedBluetoothDevice mDevice) {
        boolean contains = false;
        boolean needUpdate = false;
        // Matching uses ExtendedBluetoothDevice.equals, and the loop does not stop at a match, so
        // every equal entry is synced. Example: a device first seen in normal mode and then in
        // setting mode has its flag flipped and triggers a redraw; the same state seen again
        // triggers none.
        for (ExtendedBluetoothDevice device : items) {
            if (device.equals(mDevice)) {
                contains = true;
                if (device.isSettingMode() != mDevice.isSettingMode()) {
                    device.setSettingMode(mDevice.isSettingMode());
                    needUpdate = true;
                }
            }
        }
        if (!contains) {
            items.add(mDevice);
            needUpdate = true;
        }
        if (needUpdate) notifyDataSetChanged();
    }
}

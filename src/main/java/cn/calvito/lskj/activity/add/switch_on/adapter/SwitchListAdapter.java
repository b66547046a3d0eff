/*
 * Starts empty and is filled through setDevices. Every row shows the same passive icon and a name
 * from DeviceNameUtils, and getDevice maps a row position back to its DeviceInfo.
 */
package cn.calvito.lskj.activity.add.switch_on.adapter;

import android.content.Context;

import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.utils.DeviceNameUtils;

import com.calvito.lskj_base.adapter.BaseListAdapter;
import com.calvito.lskj_base.adapter.ViewHolder;
import com.deng.zndj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the no-power switch list: icon and display name of each switch.
 */
public class SwitchListAdapter extends BaseListAdapter<DeviceInfo> {
    /**
     * Kept for the display-name lookup in convert.
     */
    private final Context context;

    public SwitchListAdapter(Context context) {
        super(context, new ArrayList<DeviceInfo>(), R.layout.item_nopower_switch);
        this.context = context;
    }

    public void setDevices(List<DeviceInfo> devices) {
        // Replaces the whole list with the one given, through the base adapter.
        setData(devices);
    }

    public DeviceInfo getDevice(int position) {
        // position must be inside the current list, or get throws IndexOutOfBoundsException.
        return getData().get(position);
    }

    @Override
    public void convert(ViewHolder holder, DeviceInfo device) {
        holder.findImageView(R.id.iv_nopower_switch_icon).setImageResource(R.drawable.icon_passive);
        holder.findTextView(R.id.tv_nopower_switch_name).setText(DeviceNameUtils.getDeviceDisplayName(context, device));
    }
}

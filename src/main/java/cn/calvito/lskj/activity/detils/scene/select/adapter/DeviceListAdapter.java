/*
 * Shows a flat list of devices, sorted once by DeviceListUtils, with no area headers, so areas
 * stays empty and a row's position is its index in devices. Each row shows a title, a text color
 * that depends on whether the device is online, an icon that toggles the device, and a check mark
 * driven by selectedSns. Tapping the row toggles selection through DeviceCheckListener with no
 * area.
 */
package cn.calvito.lskj.activity.detils.scene.select.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.listener.DeviceToggleClickListener;
import cn.calvito.lskj.utils.DeviceNameUtils;

import com.deng.zndj.R;
import com.calvito.lskj_base.helper.DeviceIconHelper;
import com.calvito.lskj_base.helper.DeviceListUtils;
import com.zalsatec.sdk.lskj.scene.DeviceNameFormatter;

import java.util.List;

public class DeviceListAdapter extends DeviceSelectAdapter {
    public DeviceListAdapter(Context context, List<DeviceInfo> devices) {
        super(context);
        // With no areas, rebuildSections leaves this sorted list untouched, so later selection
        // updates keep its order.
        this.devices = DeviceListUtils.sortDevices(devices);
    }

    @Override
    protected View createView(int position, View view, ViewGroup parent) {
        DeviceViewHolder viewHolder;
        if (view == null) {
            viewHolder = new DeviceViewHolder();
            view = View.inflate(context, R.layout.item_intelligent_selcet_switch, null);
            viewHolder.container = view.findViewById(R.id.select_item_ll);
            viewHolder.icon = view.findViewById(R.id.item_list_area_icon_img);
            viewHolder.titleView = view.findViewById(R.id.tv_title);
            viewHolder.checkBox = view.findViewById(R.id.item_dialog_area_check_cb);
            view.setTag(viewHolder);
        } else {
            viewHolder = (DeviceViewHolder) view.getTag();
        }
        DeviceInfo device = devices.get(position);
        StringBuffer title = new StringBuffer();
        // Only B5 devices (type matched in any case) whose controlStr32 has "02" at characters 2-3
        // and whose name does not start with '0' take their title from a code; every other device
        // uses its display name.
        if (device.getType().toUpperCase().equals("B5")) {
            if (device.getControlStr32().substring(2, 4).equals("02")) {
                if (device.getName().charAt(0) != '0') {
                    String code;
                    // The code is cached on the device: the first pass reads the twelve characters
                    // at 12-23 of controlStr32 and stores them only if they contain no "xxxxxx"
                    // run in any case, so such a code is read again on each bind, while a stored
                    // one is reused even if controlStr32 later changes.
                    if (device.getObject() != null) {
                        code = ((String) device.getObject());
                    } else {
                        code = device.getControlStr32().substring(12, 24);
                        if (!code.toLowerCase().contains("xxxxxx")) {
                            device.setObject(code);
                        }
                    }
                    String s = DeviceNameFormatter.formatName(code);
                    title.append(s);
                    viewHolder.titleView.setText(title);
                } else {
                    title.append(DeviceNameUtils.getDeviceDisplayName(context, device));
                    viewHolder.titleView.setText(title);
                }
            } else {
                title.append(DeviceNameUtils.getDeviceDisplayName(context, device));
                viewHolder.titleView.setText(title);
            }
        } else {
            title.append(DeviceNameUtils.getDeviceDisplayName(context, device));
            viewHolder.titleView.setText(title);
        }

        if (device.getOnLine() == 1) {
            viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.theme_pager_item_text));
        } else {
            viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.theme_pager_item_desc_text));
        }
        viewHolder.icon.setImageResource(DeviceIconHelper.getDeviceIcon(device));

        if (selectedSns.containsKey(device.getSn())) {
            viewHolder.checkBox.setImageResource(R.drawable.base_ic_device_select);
        } else {
            viewHolder.checkBox.setImageResource(R.drawable.base_ic_device_dis_select);
        }
        viewHolder.icon.setOnClickListener(new DeviceToggleClickListener(device));
        // With no area, DeviceCheckListener only toggles the sn, reports the count and refreshes
        // the all-selected flag.
        viewHolder.container.setOnClickListener(new DeviceCheckListener(this,null, device));
        return view;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike the sectioned adapters, each row maps straight to a device.
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

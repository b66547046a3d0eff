/*
 * Shows scene areas as a sectioned list in which each area's header row is followed by its light
 * devices, all flattened into the shared devices list by rebuildSections. sectionStarts holds each
 * header's position, so a row's section is the last start not past it, and a device's index in
 * devices is its position minus its section minus one. Tapping a header toggles the area's scene
 * and all of its light ids, while tapping a device row toggles that device through
 * DeviceCheckListener, which keeps the area's scene mark in step. Each change updates the shared
 * selection maps and redraws the list.
 */
package cn.calvito.lskj.activity.detils.scene.select.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.activity.detils.scene.select.bean.AreaBean;
import cn.calvito.lskj.listener.DeviceToggleClickListener;
import cn.calvito.lskj.utils.DeviceNameUtils;
import com.calvito.lskj_base.helper.DeviceIconHelper;

import com.deng.zndj.R;

import java.util.List;

public class AreaDeviceAdapter extends DeviceSelectAdapter {


    /**
     * Replaces the empty area list made by the superclass, then rebuildSections fills devices and
     * sectionStarts, which getCount and getView both rely on.
     */
    public AreaDeviceAdapter(Context context, List<AreaBean> areas) {
        super(context);
        this.areas = areas;
        rebuildSections();
    }

    private View createDeviceView(final int position, View view) {
        AreaBean area;
        DeviceDetailViewHolder viewHolder;
        if (view == null) {
            viewHolder = new DeviceDetailViewHolder();
            view = View.inflate(context, R.layout.item_device, null);
            viewHolder.container = view.findViewById(R.id.select_item_ll);
            viewHolder.icon = view.findViewById(R.id.item_list_area_icon_img);
            viewHolder.titleView = view.findViewById(R.id.tv_title);
            viewHolder.brightnessView = view.findViewById(R.id.tv_device_brightness);
            viewHolder.checkBox = view.findViewById(R.id.item_dialog_area_check_cb);
            view.setTag(viewHolder);
        } else {
            viewHolder = (DeviceDetailViewHolder) view.getTag();
        }
        // Finds the last section whose header position is at or before this row: with areas of two
        // and one devices, sectionStarts is [0, 3], so row 4 lands in section 1.
        int section = 0;
        for (int i = 0; i < sectionStarts.length; i++) {
            if (position >= sectionStarts[i]) {
                section = i;
            } else {
                break;
            }
        }
        if (section < areas.size()) {
            area = areas.get(section);
        } else {
            section = -1;
            area = null;
        }

        // Skips every header up to and including this row's own: row 4 in section 1 maps to
        // devices index 4 - 1 - 1 = 2, the second area's first device.
        DeviceInfo device = devices.get(position - section - 1);
        viewHolder.icon.setImageResource(DeviceIconHelper.getDeviceIcon(device));
        viewHolder.icon.setOnClickListener(new DeviceToggleClickListener(device));
        viewHolder.titleView.setText(DeviceNameUtils.getDeviceDisplayName(context, device));
        if (device.getOnLine() == 1) {
            viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.theme_pager_item_text));
        } else {
            viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.theme_pager_item_desc_text));
        }
        int brightness = device.getBrightness();
        // Shows a tenth of the raw brightness, truncated by integer division: 500 becomes "50%",
        // 57 becomes "5%", and any value at or below 5 shows "0.5%".
        viewHolder.brightnessView.setText(new StringBuilder().append(context.getString(R.string.brightness_txt)).append(brightness <= 5 ? "0.5%" : brightness / 10 + "%").toString());
        if (selectedSns.containsKey(device.getSn())) {
            viewHolder.checkBox.setImageResource(R.drawable.base_ic_device_select);
        } else {
            viewHolder.checkBox.setImageResource(R.drawable.base_ic_device_dis_select);
        }
        // The listener gets this row's area so it can mark or clear that area's scene when this
        // device's choice changes.
        viewHolder.container.setOnClickListener(new DeviceCheckListener(this,area,device));
        return view;
    }

    private View createAreaView(int position, View view) {
        final AreaViewHolder viewHolder;
        if (view == null) {
            viewHolder = new AreaViewHolder();
            view = View.inflate(context, R.layout.item_area, null);
            viewHolder.container = view.findViewById(R.id.select_item_ll);
            viewHolder.icon = view.findViewById(R.id.iv_item_area);
            viewHolder.titleView = view.findViewById(R.id.tv_title);
            view.setTag(viewHolder);
        } else {
            viewHolder = (AreaViewHolder) view.getTag();
        }
        int section = 0;
        for (int i = 0; i < sectionStarts.length; i++) {
            if (position >= sectionStarts[i]) {
                section = i;
            } else {
                break;
            }
        }
        final AreaBean bean = areas.get(section);

        // The header's check icon follows the area's scene num in selectedScenes, not whether its
        // lights are checked.
        if (selectedScenes.containsKey(bean.getSceneInfo().getNum())) {
            viewHolder.icon.setImageResource(R.drawable.base_ic_device_select);
        } else {
            viewHolder.icon.setImageResource(R.drawable.base_ic_device_dis_select);
        }

        viewHolder.titleView.setText(bean.getName());
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean select;
                if (selectedScenes.containsKey(bean.getSceneInfo().getNum())) {
                    selectedScenes.remove(bean.getSceneInfo().getNum());
                    select = false;
                } else {
                    selectedScenes.put(bean.getSceneInfo().getNum(), true);
                    select = true;
                }
                // Selecting the scene checks every light id of the area and clearing it unchecks
                // them, before the all-selected flag is recomputed and the rows are redrawn.
                updateAreaSelection(bean,select);
                updateAllSelectedState();
                notifyDataSetChanged();
            }
        });
        return view;
    }

    @Override
    protected View createView(int position, View view, ViewGroup parent) {
        // Type 0 is an area header and type 1 a device row, as decided from sectionStarts.
        switch (getItemViewType(position)) {
            case 0:
                return createAreaView(position, view);
            case 1:
                return createDeviceView(position, view);
            default:
                return view;
        }
    }


    @Override
    public int getCount() {
        return devices.size() + areas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A row is a header only if it sits exactly at a section start; every other row is a
        // device.
        for (int i = 0; i < sectionStarts.length; i++) {
            if (position == sectionStarts[i]) {
                return 0;
            }
        }
        return 1;
    }
}

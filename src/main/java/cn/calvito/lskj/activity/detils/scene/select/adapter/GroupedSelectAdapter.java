/*
 * Lays out DeviceSelectItem sections as a header row followed by that section's devices, and lets
 * each section draw both its header and its device rows. The constructor flattens every section's
 * sorted devices into devices and records each header's position in sectionStarts. Each section
 * gets two view types, i*2 for its header and i*2+1 for its devices, so rows of different sections
 * are never recycled into each other.
 */
package cn.calvito.lskj.activity.detils.scene.select.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.activity.detils.scene.select.bean.DeviceSelectItem;

import com.calvito.lskj_base.helper.DeviceListUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupedSelectAdapter extends BaseAdapter {
    private List<DeviceSelectItem> sections;
    private Context context;
    private int[] sectionStarts;
    private List<DeviceInfo> devices;

    private int deviceCount = 0;

    public GroupedSelectAdapter(Context context, List<DeviceSelectItem> sections) {
        this.context = context;
        this.sections = sections;
        devices = new ArrayList<>();
        sectionStarts = new int[sections.size()];
        int startPosition = 0;
        for (int i = 0; i < sections.size(); i++) {
            sectionStarts[i] = startPosition;
            DeviceSelectItem section = sections.get(i);
            // Section 0 uses types 0 and 1 and section 1 uses 2 and 3, matching getViewTypeCount
            // of twice the section count.
            section.setPosition(i * 2);
            devices.addAll(DeviceListUtils.sortDevices(section.getDevices()));
            deviceCount += section.getDevices().size();
            // Steps past the header and the section's devices: sections of 2 and 1 devices start
            // at 0 and 3.
            startPosition += 1 + section.getDevices().size();
        }
    }

    public List<DeviceInfo> getDevices() {
        return devices;
    }

    /**
     * Each section refreshes its own copy first, then the flat list swaps in matching objects
     * found by equals, keeping its order.
     */
    public void updateDevices(ArrayList<DeviceInfo> newList) {
        for (DeviceSelectItem section : sections) {
            section.updateDevices(newList);
        }

        for (int i = 0; i < devices.size(); i++) {
            int position = newList.indexOf(devices.get(i));
            if (position != -1) {
                devices.set(i, newList.get(position));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return deviceCount + sections.size();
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
        return sections.size() * 2;
    }

    @Override
    public int getItemViewType(int position) {
        int section = findSectionIndex(position);
        if (position == sectionStarts[section]) {
            return sections.get(section).getPosition();
        } else {
            return sections.get(section).getPosition() + 1;
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        int section = findSectionIndex(position);
        int typeIndex = sections.get(section).getPosition();
        if (getItemViewType(position) == typeIndex) {
            return sections.get(section).getView(view, position);
        } else {
            // Skips the headers up to this one: row 4 in section 1 maps to devices index 2.
            DeviceInfo device = devices.get(position - section - 1);
            boolean isLast;
            // A row is last in its section when the next header follows it, or, in the final
            // section, when it is the list's last row; with starts [0, 3] and five rows, rows 2
            // and 4 are last.
            if (section < sectionStarts.length - 1) {
                isLast = position + 1 == sectionStarts[section + 1];
            } else {
                isLast = position == getCount() - 1;
            }
            return sections.get(section).getDeviceView(view, device, isLast);
        }
    }

    /**
     * Returns the last section whose header is at or before the position.
     */
    private int findSectionIndex(int position) {
        int section = 0;
        for (int i = 0; i < sectionStarts.length; i++) {
            if (position < sectionStarts[i]) {
                break;
            }
            section = i;
        }
        return section;
    }
}

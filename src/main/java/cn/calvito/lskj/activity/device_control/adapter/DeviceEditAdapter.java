/*
 * List adapter for the device edit screen. setData copies the devices, optionally sorts them,
 * reorders them through DeviceListUtils, builds the aggregate entry dev0 and refreshes; getView
 * binds each row and attaches fresh click listeners to it. Selection lives in checkedStates, keyed
 * by serial number, and is shared with DeviceCheckClickListener (which toggles entries) and
 * selectAll. Every notifyDataSetChanged call recounts selectedCount and the active-device flag,
 * then tells the selection listener whether all rows are checked before the list redraws.
 */
package cn.calvito.lskj.activity.device_control.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.protocol.CommandUtils;
import cn.calvito.lskj.listener.DeviceToggleClickListener;
import cn.calvito.lskj.listener.ToggleListener;
import cn.calvito.lskj.utils.DeviceNameUtils;
import cn.calvito.lskj.utils.CalvitoUtils;
import com.calvito.lskj_base.helper.DeviceIconHelper;

import com.deng.zndj.R;
import com.calvito.lskj_base.helper.DeviceListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DeviceEditAdapter extends BaseAdapter {
    /**
     * 设备列表
     */
    List<DeviceInfo> devices;
    /**
     * Synthetic entry cloned from the first device in setData, with type and serial set to "FF".
     * It is never added to devices, so it never appears as a row.
     */
    public DeviceInfo dev0;
    /**
     * 选中的设备数量
     */
    public int selectedCount = 0;
    /**
     * Checked flag per serial number. Entries survive setData, so a device that is still present
     * keeps its checkbox when the list is reloaded.
     */
    public HashMap<String, Boolean> checkedStates;
    /**
     * 上下文
     */
    Context context;
    /**
     * 布局转换器
     */
    private LayoutInflater inflater;
    /**
     * 选中状态监听器
     */
    private ToggleListener selectionListener;
    /**
     * 是否存在活动设备
     */
    private boolean hasFlaggedDevice;
    /**
     * 系统资源
     */
    private Resources resources;
    /**
     * 偶数行颜色
     */
    private int evenRowColor;
    /**
     * 奇数行颜色
     */
    private int oddRowColor;

    public DeviceEditAdapter(Activity activity) {
        this.context = activity;
        this.inflater = LayoutInflater.from(activity);
        this.devices = new ArrayList();
        this.checkedStates = new HashMap();
        this.resources = activity.getResources();
        this.evenRowColor = this.resources.getColor(R.color.theme_device_item_1_bg);
        this.oddRowColor = this.resources.getColor(R.color.theme_device_item_2_bg);
    }

    public DeviceInfo getDevice(int position) {
        return this.devices.get(position);
    }

    public void setSelectionListener(ToggleListener listener) {
        this.selectionListener = listener;
    }

    /**
     * @param list     设备列表
     * @param sortType 排序类型
     */
    public void setData(List<DeviceInfo> list, int sortType) {
        // A null list empties the adapter and leaves dev0 as it was.
        if (list != null) {
            this.devices.clear();
            this.devices.addAll(list);
            // 1 sorts by name, 2 by type, and any other value keeps the incoming order. A
            // comparator exception is logged and loading continues.
            switch (sortType) {
                case 1:
                    try {
                        Collections.sort(this.devices, new DeviceNameComparator(this));
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                case 2:
                    try {
                        Collections.sort(this.devices, new DeviceTypeComparator(this));
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
            }
            // devices now refers to the list returned by sortDevices, and the rows follow that
            // order.
            this.devices = DeviceListUtils.sortDevices(this.devices);
            // dev0 is reset on every non-null load, so an empty list leaves it a blank DeviceInfo.
            this.dev0 = new DeviceInfo();
            if (this.devices.size() > 0) {
                try {
                    // The clone keeps the first device's other fields. If cloning throws, dev0
                    // stays the blank instance created above.
                    this.dev0 = (DeviceInfo) this.devices.get(0).clone();
                    this.dev0.setType("FF");
                    this.dev0.setSn("FF");
                    this.dev0.setName(this.context.getString(R.string.adatper_all_light));
                    // The types string is rebuilt from the SDK's current device types on each
                    // load.
                    this.dev0.setTypesStr(CommandUtils.listToString(SdkApplication.instance.deviceTypes));
                } catch (CloneNotSupportedException e2) {
                    e2.printStackTrace();
                }
            }
        } else {
            this.devices.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * 全选功能
     *
     * @param allSelected 是否全选
     */
    public void selectAll(boolean allSelected) {
        // Entries are keyed by serial number, so devices with equal serials share one entry.
        for (DeviceInfo deviceInfo : this.devices) {
            this.checkedStates.put(deviceInfo.getSn(), allSelected);
        }
        // This count is recomputed from checkedStates by the notifyDataSetChanged call just below.
        this.selectedCount = allSelected ? this.devices.size() : 0;
        notifyDataSetChanged();
    }

    /**
     * 重新统计选中的设备数量
     *
     * @return 是否存在活动设备
     */
    public boolean updateSelectionState() {
        // Both values are rebuilt from scratch on each call. For example, three devices whose
        // entries are true, false and missing give a selectedCount of 1.
        this.hasFlaggedDevice = false;
        this.selectedCount = 0;
        for (int i = 0; i < this.devices.size(); i++) {
            if (CalvitoUtils.isDeviceActive(this.devices.get(i)) && !this.hasFlaggedDevice) {
                this.hasFlaggedDevice = true;
            }
            // containsKey guards the unboxing, because a missing entry would return null.
            if (this.checkedStates.containsKey(this.devices.get(i).getSn()) && this.checkedStates.get(this.devices.get(i).getSn()).booleanValue()) {
                this.selectedCount++;
            }
        }
        return this.hasFlaggedDevice;
    }

    public int getCount() {
        return this.devices.size();
    }

    public Object getItem(int position) {
        return getDevice(position);
    }

    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is re-sorted.
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup viewGroup) {
        DeviceEditViewHolder deviceEditViewHolder;
        View inflate;
        // On first use a row is inflated, its views are looked up once, and the holder is stored
        // as the view's tag; a recycled row reuses that tag instead.
        if (convertView == null) {
            deviceEditViewHolder = new DeviceEditViewHolder();
            inflate = this.inflater.inflate(R.layout.item_device_edit_list, null);
            deviceEditViewHolder.rootLayout =
                    inflate.findViewById(R.id.llayout_itme_devices_edit_list);
            deviceEditViewHolder.iconView =
                    inflate.findViewById(R.id.iv_item_deveice_list_deveice_icon);
            deviceEditViewHolder.nameLayout = inflate.findViewById(R.id.llayout_item_deveice_list);
            deviceEditViewHolder.lineUpView = inflate.findViewById(R.id.iv_item_deveice_list_line_up);
            deviceEditViewHolder.lineDownView =
                    inflate.findViewById(R.id.iv_item_deveice_list_line_down);
            deviceEditViewHolder.nameView =
                    inflate.findViewById(R.id.tv_item_deveice_list_deveice_name);
            deviceEditViewHolder.statusView = inflate.findViewById(R.id.tv_item_deveice_list_deveice_status);
            deviceEditViewHolder.selectBox = inflate.findViewById(R.id.cb_item_deveice_edit_list_select);
            inflate.setTag(deviceEditViewHolder);
        } else {
            deviceEditViewHolder = (DeviceEditViewHolder) convertView.getTag();
            inflate = convertView;
        }
        DeviceInfo deviceInfo = this.devices.get(position);
        // Each property below is set on every path, because a recycled row still carries the state
        // of the row it last showed.
        deviceEditViewHolder.nameView.setBackgroundResource(R.drawable.device_name_bg);
        // An online value of exactly 1 uses the normal text color; any other value uses the
        // description text color.
        if (deviceInfo.getOnLine() == 1) {
            deviceEditViewHolder.nameView.setTextColor(this.context.getResources()
                    .getColor(R.color.theme_pager_item_text));
        } else {
            deviceEditViewHolder.nameView.setTextColor(this.context.getResources()
                    .getColor(R.color.theme_pager_item_desc_text));
        }
        // First row hides the upper line, last row hides the lower one, middle rows show both, and
        // a single row shows neither. With three rows: row 0 shows the lower line only, row 1
        // shows both, row 2 shows the upper only.
        if (position == 0) {
            deviceEditViewHolder.lineUpView.setVisibility(View.GONE);
            if (getCount() != 1) {
                deviceEditViewHolder.lineDownView.setVisibility(View.VISIBLE);
            } else {
                deviceEditViewHolder.lineUpView.setVisibility(View.GONE);
                deviceEditViewHolder.lineDownView.setVisibility(View.GONE);
            }
        } else if (position != getCount() - 1) {
            deviceEditViewHolder.lineUpView.setVisibility(View.VISIBLE);
            deviceEditViewHolder.lineDownView.setVisibility(View.VISIBLE);
        } else {
            deviceEditViewHolder.lineUpView.setVisibility(View.VISIBLE);
            deviceEditViewHolder.lineDownView.setVisibility(View.GONE);
        }
        // Even positions get evenRowColor and odd positions get oddRowColor, so the rows
        // alternate.
        if (position % 2 == 0) {
            deviceEditViewHolder.rootLayout.setBackgroundColor(evenRowColor);
        } else {
            deviceEditViewHolder.rootLayout.setBackgroundColor(oddRowColor);
        }
        deviceEditViewHolder.iconView.setImageResource(DeviceIconHelper.getDeviceIcon(this.devices.get(position)));
        // Listeners are recreated on each bind because a recycled view may now show a different
        // position.
        deviceEditViewHolder.iconView.setOnClickListener(new DeviceToggleClickListener(this.devices.get(position)));
        deviceEditViewHolder.nameView.setText(DeviceNameUtils.getDeviceDisplayName(this.context, deviceInfo));
        // Tapping the name opens the rename dialog; it does not toggle the row.
        deviceEditViewHolder.nameView.setOnClickListener(new DeviceNameClickListener(this, position));
        if (deviceInfo.getOnLine() != 1) {
            deviceEditViewHolder.statusView.setText(this.context.getString(R.string.offline_txt2));
        } else {
            deviceEditViewHolder.statusView.setText("");
        }
        // A missing entry and a false entry both render as unchecked.
        if (this.checkedStates.get(this.devices.get(position).getSn()) == null || !this.checkedStates.get(this.devices.get(position).getSn())) {

            deviceEditViewHolder.selectBox.setChecked(false);
        } else {
            deviceEditViewHolder.selectBox.setChecked(true);
        }
        // Tapping the name area toggles checkedStates and refreshes, and the refresh calls getView
        // again to redraw this box.
        deviceEditViewHolder.nameLayout.setOnClickListener(new DeviceCheckClickListener(this, position));
        return inflate;
    }

    /**
     * Refreshes from setData, selectAll and DeviceCheckClickListener all pass through here. The
     * listener receives true when every row is checked; with an empty list 0 equals 0, so it also
     * receives true.
     */
    public void notifyDataSetChanged() {
        updateSelectionState();
        if (this.selectionListener != null) {
            this.selectionListener.onEnabledChanged(this.selectedCount == this.devices.size());
        }
        // The recount and the listener call run before observers are told to redraw.
        super.notifyDataSetChanged();
    }
}

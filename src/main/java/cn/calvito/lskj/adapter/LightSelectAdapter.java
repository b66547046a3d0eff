/*
 * Drives a multi-select device list built from one string of two-character SNs. The constructor
 * turns that string into SelectItems in DeviceListUtils order and derives allLightInfo, a
 * pseudo-device standing for all of them. getView binds each row with icon, name, online state,
 * check mark and a connector line, and a row tap flips its item. selectBySns, selectAll and those
 * taps keep selectedCount in step, so allSelected and the ToggleListener can follow it. Every
 * notifyDataSetChanged first swaps each item's DeviceInfo for the live one in MyApplication, so
 * rows and the getSelected methods read current state.
 */
package cn.calvito.lskj.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.protocol.CommandUtils;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.base.SelectItem;
import cn.calvito.lskj.listener.DeviceToggleClickListener;
import cn.calvito.lskj.listener.ToggleListener;
import cn.calvito.lskj.utils.DeviceNameUtils;
import com.calvito.lskj_base.helper.DeviceIconHelper;
import cn.calvito.lskj.utils.CalvitoUtils;

import com.deng.zndj.R;
import com.calvito.lskj_base.helper.DeviceListUtils;
import com.calvito.lskj_base.helper.DensityUtil;

import java.util.ArrayList;

/**
 * 选择设备
 */

public class LightSelectAdapter extends BaseAdapter {
    /**
     * Connector-line layouts, built once and shared by all rows: 1dp wide and full row height,
     * differing only in margins.
     */
    private final FrameLayout.LayoutParams lastLineParams;
    private final FrameLayout.LayoutParams firstLineParams;
    private final FrameLayout.LayoutParams middleLineParams;
    /**
     * Receives onEnabledChanged after every row tap with the recomputed allSelected, from
     * selectBySns only when all items end up selected, and never from selectAll.
     */
    ToggleListener selectListener;
    /**
     * Running count of selected items, kept in step by selectBySns, selectAll and the row click
     * handler, and compared with getCount() to decide allSelected.
     */
    int selectedCount = 0;
    /**
     * Public flag that callers read; selectAll sets it to its argument, selectBySns can only set
     * it true, and each row tap recomputes it.
     */
    public boolean allSelected = false;
    /**
     * Pseudo-device for the whole list: a clone of the first sorted item with the full SN list,
     * type "FF" and the all-light name; syncDeviceInfo copies the first item's status onto it.
     */
    public DeviceInfo allLightInfo;
    //数据源
    private ArrayList<SelectItem> items;
    //设备数量
    private int deviceCount;
    //所有设备的SN码
    private String sns;
    private Context context;

    /**
     * sns must be set before loadDevices runs; a null allSns makes loadDevices throw, at the
     * latest when its length is read.
     */
    public LightSelectAdapter(Context context, String allSns) {
        this.context = context;
        sns = allSns;
        loadDevices();
        lastLineParams = new FrameLayout.LayoutParams(DensityUtil.dpToPx(context, 1.0F), FrameLayout.LayoutParams.MATCH_PARENT);
        lastLineParams.gravity = Gravity.CENTER;
        lastLineParams.setMargins(0, 0, 0, DensityUtil.dpToPx(context, 34.0F));
        firstLineParams = new FrameLayout.LayoutParams(DensityUtil.dpToPx(context, 1.0F), FrameLayout.LayoutParams.MATCH_PARENT);
        firstLineParams.gravity = Gravity.CENTER;
        firstLineParams.setMargins(0, DensityUtil.dpToPx(context, 34.0F), 0, 0);
        middleLineParams = new FrameLayout.LayoutParams(DensityUtil.dpToPx(context, 1.0F), FrameLayout.LayoutParams.MATCH_PARENT);
        middleLineParams.gravity = Gravity.CENTER;
        middleLineParams.setMargins(0, 0, 0, 0);
    }

    /**
     * Builds one SelectItem per device from the sorted list, then derives the all-select entry
     * from the first item.
     */
    private void loadDevices() {
        items = new ArrayList<>();
        // deviceCount comes from the string and items from this lookup, so the two differ whenever
        // the lookup returns a different number of devices than the string has SNs.
        ArrayList<DeviceInfo> devices = DeviceNameUtils.getDevicesBySnString(sns);
        // Each SN takes two characters, so "0A0B0C" gives 3; an odd trailing character is not
        // counted.
        deviceCount = sns.length() / 2;
        // Rows, getSelectedSns and the clone source for allLightInfo all follow this sorted order,
        // not the order of SNs in the string.
        ArrayList<DeviceInfo> tempDatas = DeviceListUtils.sortDevices(devices);

        for (DeviceInfo tempData : tempDatas) {//设备信息加入到数据源
            SelectItem selectItem = new SelectItem(tempData);
            items.add(selectItem);
        }

        // With no devices, items.get(0) throws and is caught, so allLightInfo stays the blank
        // DeviceInfo created below instead of null.
        try {
            allLightInfo = new DeviceInfo();
            //复制一份条目的信息，替换成全选条目所需
            allLightInfo = (DeviceInfo) ((DeviceInfo) items.get(0).getInfo()).clone();
            //设备SN变成全选的SN
            allLightInfo.setSn(DeviceNameUtils.formatSnList(sns));
            allLightInfo.setType("FF");
            allLightInfo.setName(context.getString(R.string.adatper_all_light));
            allLightInfo.setTypesStr(CommandUtils.listToString(items));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces each item's info with the matching instance in dataCenter (matched by indexOf, so
     * by equals), so rows show current state. Items whose SN is null keep their own info.
     */
    private void syncDeviceInfo() {
        // Each indexOf is a linear scan of getAllDevices, so one refresh costs about items ×
        // devices equals calls. This runs on every notifyDataSetChanged, including the one after
        // each tap.
        for (SelectItem deviceControlItem : items) {
            if (((DeviceInfo) deviceControlItem.getInfo()).getSn() != null) {
                int index = MyApplication.instance.getAllDevices().indexOf(deviceControlItem.getInfo());
                if (index != -1) {
                    // Only the info is swapped; the item's selection flag stays, so a refresh
                    // never changes which rows are ticked.
                    deviceControlItem.setInfo(MyApplication.instance.getAllDevices().get(index));
                }
            }
            // The all-select entry mirrors the first item's status. This runs once per item with
            // the same result, and never runs when items is empty.
            if (allLightInfo != null) {
                allLightInfo.setStatus(((DeviceInfo) items.get(0).getInfo()).getStatus());
            }
        }
    }

    //获取指定位置的条目
    public SelectItem getSelectItem(int position) {
        // Outside 0 to getCount() - 1 this throws IndexOutOfBoundsException.
        return items.get(position);
    }

    //获取选中设备的SN码
    public String getSelectedSns() {
        // SNs are joined with no separator in sorted item order, so every SN must be two
        // characters to split back. Returns "" when nothing is selected.
        String mSns = "";
        // For example, items 0A, 1F and 2C with the first and last ticked give "0A2C".
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelect()) {
                mSns += ((DeviceInfo) items.get(i).getInfo()).getSn();
            }
        }
        return mSns;
    }

    public void setSelectListener(ToggleListener listener) {
        this.selectListener = listener;
    }

    /**
     * 预先选择设备
     */
    public void selectBySns(String sns) {
        // Adds to the current selection without clearing it first.
        ArrayList<String> selects = new ArrayList<>();
        // An empty string returns without notifying. A null string would throw here.
        if (sns.length() <= 0) {
            return;
        }
        // Splits into two-character SNs, e.g. "0A1F" gives ["0A", "1F"]; an odd trailing character
        // is ignored.
        int count = sns.length() / 2;
        for (int i = 0; i < count; i++) {
            selects.add(sns.substring(2 * i, 2 * i + 2));
        }
        for (int i = 0; i < items.size(); i++) {
            // Matching uses String.equals, so case matters: "0a" does not tick an item whose SN is
            // "0A".
            if (selects.contains(((DeviceInfo) items.get(i).getInfo()).getSn())) {
                items.get(i).setSelect(true);
                selectedCount++;
            }
        }
        // Only the all-selected case is reported to the listener; a partial match sends no
        // callback.
        if (selectedCount == getCount()) {
            allSelected = true;
            if (selectListener != null) {
                selectListener.onEnabledChanged(true);
            }
        }
        selects.clear();
        notifyDataSetChanged();
    }

    /**
     * Ticks or clears every item and redraws, but does not call selectListener, so a listener only
     * learns of this change from its caller.
     */
    public void selectAll(boolean allselect) {
        allSelected = allselect;
        if (allselect) {
            for (SelectItem item : items) {
                item.setSelect(true);
                // The count comes from deviceCount, the number of SNs in the constructor string,
                // not from items.size().
                selectedCount = deviceCount;
            }
        } else {
            for (SelectItem item : items) {
                item.setSelect(false);
                selectedCount = 0;
            }
        }
        notifyDataSetChanged();
    }

    //获取选中设备的名字
    public String getSelectedNames() {
        String names = "";
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelect()) {
                DeviceInfo deviceInfo = (DeviceInfo) items.get(i).getInfo();
                String name = deviceInfo.getName();
                String showName;
                // "?" marks an unnamed device, which is shown as the unknown-name label plus the
                // raw SN. Names are comma-separated, and the result is "" when nothing is
                // selected.
                if (name.equals("?")) {
                    // Unlike getView, the SN is added as raw text, so SN "0A" reads as the label
                    // plus "0A" here but the label plus 10 in the row. The "?" test here also runs
                    // on the name before any digit is stripped.
                    showName = context.getString(R.string.unkownname) + deviceInfo.getSn();
                } else {
                    showName = CommandUtils.stripLeadingDigit(name);
                }
                if (names.equals("")) {
                    names = showName;
                } else {
                    names = names + "," + showName;
                }
            }
        }
        return names;
    }

    /**
     * Returns false for an empty list.
     */
    public boolean hasControllableDevice() {
        // Stops at the first item that CalvitoUtils.isDeviceActive accepts.
        for (int i = 0; i < items.size(); i++) {
            if (CalvitoUtils.isDeviceActive((DeviceInfo) items.get(i).getInfo())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        // Counts looked-up items, not deviceCount; selectBySns and row taps compare selectedCount
        // with this value.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getSelectItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a device across refreshes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SelectItem item = getSelectItem(position);
        DeviceViewHolder viewHolder;
        // A new row is inflated once and its child views are cached in its tag. A recycled row
        // reuses them, so every property below is set on every bind; otherwise an earlier row's
        // state would show.
        if (convertView == null) {
            viewHolder = new DeviceViewHolder();
            convertView = View.inflate(context, R.layout.item_elist_area_child, null);
            viewHolder.offlineText = (TextView) convertView.findViewById(R.id.item_devices_child_offline_txt);
            viewHolder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.item_elist_area_llayout);
            viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.item_devices_child_icon_img);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_devices_child_name_txt);
            viewHolder.selectCheck = (ImageView) convertView.findViewById(R.id.lamp_select_ck);
            viewHolder.iconLine = (ImageView) convertView.findViewById(R.id.item_devices_child_icon_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DeviceViewHolder) convertView.getTag();
        }
        // Rows alternate backgrounds: odd positions use device_bg, even positions white.
        if (position % 2 == 1) {
            viewHolder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.device_bg));
        } else {
            viewHolder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        final DeviceInfo deviceInfo = (DeviceInfo) item.getInfo();
        //设置line的高度
        viewHolder.iconLine.setVisibility(View.VISIBLE);
        // The connector line starts 34dp below the top on the first row, ends 34dp above the
        // bottom on the last, and spans the full height in between. A single row hides it.
        // Visibility is reset above because recycled rows may arrive hidden.
        if (position == 0) {//第一个
            if (this.getCount() == 1) {
                viewHolder.iconLine.setVisibility(View.INVISIBLE);
            } else {
                // The row's own layout params are replaced by one of the shared objects, so a
                // recycled row always gets the margins of its new position.
                viewHolder.iconLine.setLayoutParams(firstLineParams);
            }
        } else if (position == items.size() - 1) {
            viewHolder.iconLine.setLayoutParams(lastLineParams);
        } else {
            viewHolder.iconLine.setLayoutParams(middleLineParams);
        }

        viewHolder.iconImage.setImageResource(DeviceIconHelper.getDeviceIcon(deviceInfo));
        //点击图标的监听器
        viewHolder.iconImage.setOnClickListener(new DeviceToggleClickListener(deviceInfo));
        //处理是否在线的逻辑。
        if (deviceInfo.getOnLine() == 1) {
            viewHolder.offlineText.setVisibility(View.GONE);
        } else {
            viewHolder.offlineText.setVisibility(View.VISIBLE);
        }

        String name = DeviceNameUtils.stripLeadingDigit(deviceInfo.getName());
        String showName;
        if (name.equals("?")) {
            // Here the SN is parsed as hex for display, e.g. "0A" shows as 10. An SN that is not
            // hex throws NumberFormatException.
            showName = context.getString(R.string.unkownname) + Integer.parseInt(deviceInfo.getSn(), 16);
        } else {
            showName = name;
        }
        viewHolder.nameText.setText(showName);
        if (deviceInfo.getOnLine() == 1) {
            viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.txt333));
        } else {
            viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.txt999));
        }
        if (item.isSelect()) {
            viewHolder.selectCheck.setImageResource(R.drawable.base_ic_device_select);
        } else {
            viewHolder.selectCheck.setImageResource(R.drawable.base_ic_device_dis_select);
        }
        // A new listener per bind captures this position's final item, so a recycled row never
        // toggles the item it showed earlier.
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click toggles the item, adjusts the running count and always reports the
                // recomputed allSelected, whether true or false.
                if (item.isSelect()) {//勾选状态
                    item.setSelect(false);
                    // selectedCount must equal the number of ticked items for the test below to
                    // mean all ticked, so any new path that changes selection has to adjust it
                    // too.
                    selectedCount--;
                } else {
                    item.setSelect(true);
                    selectedCount++;
                }
                // For example, with 4 items, the tap that ticks the fourth makes the count 4 and
                // allSelected true; unticking any one then gives 3 and false.
                if (selectedCount == LightSelectAdapter.this.getCount()) {
                    allSelected = true;
                } else {
                    allSelected = false;
                }
                if (selectListener != null) {
                    selectListener.onEnabledChanged(allSelected);
                }
                // The redraw also runs syncDeviceInfo, so each tap refreshes every item's info.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Sync runs before super so the redraw binds the refreshed DeviceInfo instances.
        syncDeviceInfo();
        super.notifyDataSetChanged();
    }

}

/*
 * Backs a list of DeviceInfo rows, each drawn from the shared selectListItem layout, and supports
 * choosing one device. setDevices replaces the rows, sorts them by name or by type depending on
 * handType, then passes them through DeviceListUtils.sortDevices and triggers a redraw. getView
 * reuses a DeviceViewHolder kept in each row's tag and binds the dividers, icon, display name,
 * online colour and checkbox for that row. The checkbox reads the public selected map, keyed by
 * serial number. A click on a row rewrites that map and redraws, so after any click it holds
 * exactly one device.
 */
package com.calvito.lskj_base.select.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.protocol.CommandUtils;

import com.calvito.lskj_base.ColorIds;
import com.calvito.lskj_base.DrawableIds;
import com.calvito.lskj_base.IdRes2;
import com.calvito.lskj_base.LayoutIds;
import com.calvito.lskj_base.StringIds;
import com.calvito.lskj_base.helper.DeviceIconHelper;
import com.calvito.lskj_base.helper.DeviceListUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DeviceListAdapter extends BaseAdapter {
    private Context context;
    /**
     * 扩展器
     */
    private LayoutInflater inflater;

    /**
     * Backing rows; setDevices reassigns this field to whatever DeviceListUtils.sortDevices
     * returns, so other code must read rows through getDevice or getCount rather than keep a
     * reference to it.
     */
    private List<DeviceInfo> devices;
    /**
     * Selected devices keyed by getSn with the device name as the value; getView only tests
     * whether the key is present. Because the map is public, callers can read the choice or preset
     * it before the list draws.
     */
    public HashMap<String, String> selected;

    public DeviceListAdapter(Activity context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.devices = new ArrayList();
        this.selected = new HashMap<>();
    }

    public DeviceInfo getDevice(int position) {
        return this.devices.get(position);
    }

    /**
     * A null list empties the adapter. Otherwise the given elements are copied in and sorted:
     * handType 1 sorts by getSortByName, handType 2 by getSortByType, and any other value keeps
     * the input order until the final sortDevices pass.
     */
    public void setDevices(List<DeviceInfo> list, int handType) {
        if (list != null) {
            this.devices.clear();
            this.devices.addAll(list);
            switch (handType) {
                case 1:
                    // A sort exception is only printed; ArrayList sorts in place, so the rows may
                    // be left partly reordered.
                    try {
                        Collections.sort(devices, new Comparator<DeviceInfo>() {
                            // A Collator for Locale.CHINA orders names by that locale's collation
                            // rules rather than by raw char codes.
                            private Collator collator = Collator.getInstance(Locale.CHINA);

                            public int compareByName(DeviceInfo device, DeviceInfo device1) {
                                return this.collator.compare(device.getSortByName(), device1.getSortByName());
                            }

                            public int compare(DeviceInfo device, DeviceInfo device1) {
                                return compareByName(device, device1);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        Collections.sort(devices, new Comparator<DeviceInfo>() {
                            public int compareByType(DeviceInfo device, DeviceInfo device1) {
                                // Null devices sort first: two nulls tie, a null left side is
                                // smaller, and a null right side makes the left side greater.
                                if (device == null && device1 == null) {
                                    return 0;
                                } else if (device == null) {
                                    return -1;
                                } else {
                                    return device1 == null ? 1 : device.getSortByType().compareTo(device1.getSortByType());
                                }
                            }

                            public int compare(DeviceInfo device, DeviceInfo device1) {
                                return compareByType(device, device1);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                // Case 2 falls into this empty default, which adds nothing.
                default:
            }
        } else {
            this.devices.clear();
        }
        // This runs on every call, including null input, and runs after the handType sort, so the
        // order it returns is the order shown.
        devices = DeviceListUtils.sortDevices(devices);


        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return getDevice(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change whenever the list is replaced or re-sorted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DeviceViewHolder viewHolder;
        // Views are looked up once per inflated row. Reused rows only read the tag, so every
        // visible property below must be set again on each bind to clear what the previous row
        // left.
        if (convertView == null) {
            viewHolder = new DeviceViewHolder();
            // Inflating with a null parent means the inflater applies none of the layout
            // parameters from the item root.
            convertView = inflater.inflate(LayoutIds.selectListItem, null);
            viewHolder.root = (LinearLayout) convertView.findViewById(IdRes2.itemRoot);
            viewHolder.icon = (ImageView) convertView.findViewById(IdRes2.itemIcon);
            viewHolder.topDivider = (ImageView) convertView.findViewById(IdRes2.itemTopDivider);
            viewHolder.bottomDivider = (ImageView) convertView.findViewById(IdRes2.itemBottomDivider);

            // The itemName view is held as subtitle and itemStatus as title, so below subtitle
            // shows the device name and title shows the offline hint.
            viewHolder.subtitle = (TextView) convertView.findViewById(IdRes2.itemName);
            viewHolder.title = (TextView) convertView.findViewById(IdRes2.itemStatus);

            viewHolder.checkBox = (CheckBox) convertView.findViewById(IdRes2.itemCheckBox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DeviceViewHolder) convertView.getTag();
        }

        final DeviceInfo device = devices.get(position);

        // No top divider on the first row, no bottom divider on the last, neither when there is
        // only one row. With 3 rows: row 0 bottom only, row 1 both, row 2 top only.
        if (position == 0) {
            viewHolder.topDivider.setVisibility(View.GONE);
            if (devices.size() != 1) {
                viewHolder.bottomDivider.setVisibility(View.VISIBLE);
            } else {
                viewHolder.bottomDivider.setVisibility(View.GONE);
            }
        } else {
            if (position != getCount() - 1) {
                viewHolder.topDivider.setVisibility(View.VISIBLE);
                viewHolder.bottomDivider.setVisibility(View.VISIBLE);
            } else {
                viewHolder.topDivider.setVisibility(View.VISIBLE);
                viewHolder.bottomDivider.setVisibility(View.GONE);
            }

        }
        if (device.getStatus().equals("01")) {

            viewHolder.icon.setImageResource(DrawableIds.statusIcon);
        } else {
            switch (device.getType()) {
                case "04":
                case "07":
                case "08":
                case "09":
                case "0A":
                    viewHolder.icon.setImageResource(DrawableIds.typeIcon);
                    break;
                default:
                    viewHolder.icon.setImageResource(DrawableIds.defaultIcon);
                    break;
            }

        }
        // The icon finally shown comes from DeviceIconHelper, given a copy of the device with
        // status forced to "02" plus its control string, type and name.
        DeviceInfo device2 = new DeviceInfo();
        device2.setStatus("02");
        device2.setControlStr32(device.getControlStr32());
        device2.setType(device.getType());
        device2.setName(device.getName());
        viewHolder.icon.setImageResource(DeviceIconHelper.getDeviceIcon(device2));


        // When the display name comes back as "?", the row shows the localized prefix and the
        // serial read as hexadecimal. For example, sn "1A2B" gives "6699". A serial that is not
        // valid hex, or is above 7FFFFFFF, throws NumberFormatException.
        String name = CommandUtils.displayName(device);
        //然后判断此名字设备是否是不匹配
        if (name.equals("?")) {
            //直接取sn的十进制
            String sn2 = String.valueOf(Integer.parseInt(device.getSn(), 16));
            name = context.getString(StringIds.deviceNamePrefix) + " " + sn2;
        }


        viewHolder.subtitle.setText(name);
        // Only getOnLine() == 1 counts as online; any other value gets the offline colour and the
        // offline hint.
        if(device.getOnLine() ==1){
            viewHolder.subtitle.setTextColor(context.getResources().getColor(ColorIds.onlineText));
        }else {
            viewHolder.subtitle.setTextColor(context.getResources().getColor(ColorIds.offlineText));
        }
         if(device.getOnLine() != 1) {
            viewHolder.title.setText(context.getString(StringIds.offlineHint));
        }else {
             viewHolder.title.setText("");
         }

        // The checked state depends only on whether the serial is a key in selected, and it is set
        // on every bind so a reused row does not keep a stale tick.
        boolean isSelected=selected.get(device.getSn()) != null;
        if (isSelected) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }



        // A new listener is set on each bind and captures this row's device. Clicking an
        // unselected row makes it the only entry and redraws every row. Clicking the selected row
        // keeps it checked, so tapping cannot clear the choice.
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean flag = selected.get(device.getSn()) != null;
                if (!flag) {
                    selected.clear();
                    selected.put(device.getSn(),device.getName());
                    notifyDataSetChanged();
                } else {
                    viewHolder.checkBox.setChecked(true);
                }
            }
        });
        return convertView;
    }


}

/*
 * Shows the offline device list. updateDevices copies the given devices, pre-sorts them by name or
 * type, passes them through DeviceListUtils.sortDevices and derives allLightInfo. allLightInfo is
 * an all-lights entry cloned from the first device, with type and sn set to "FF" and the lamp
 * types joined by commas. After each update the adapter calls its DataChangeListener and then
 * notifyDataSetChanged. getView fills recycled rows through ViewHolder and sets every visual
 * property on each call, because a reused row still carries the previous device's state.
 */
package cn.calvito.lskj.fragment.device;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.protocol.CommandUtils;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.listener.DeviceToggleClickListener;
import cn.calvito.lskj.utils.DeviceNameUtils;
import com.calvito.lskj_base.helper.DeviceIconHelper;
import cn.calvito.lskj.utils.CalvitoUtils;

import com.deng.zndj.R;
import com.calvito.lskj_base.helper.DeviceListUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class DeviceListAdapter extends BaseAdapter {

    private final Drawable onlineIcon;
    private final String typesStr;
    private final Drawable sunnyIcon;
    private final Drawable snowIcon;
    /**
     * Read by DeviceFragment. It is replaced only when an update has at least one device, so after
     * an empty or null update it keeps its previous value, or null if none was ever built.
     */
    public DeviceInfo allLightInfo;
    private LayoutInflater inflater;// 为了使用xml转换为view
    private List<DeviceInfo> devices;
    private Context context;
    private boolean hasOnlineLight;
    private DataChangeListener dataListener;
    private Resources resources;
    private int evenRowColor;
    private int oddRowColor;

    public DeviceListAdapter(Activity context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        devices = new ArrayList<>();
        resources = context.getResources();
        onlineIcon = resources.getDrawable(R.drawable.ic_down_icon);
        // Bounds are required because setCompoundDrawables draws a drawable only within its
        // bounds.
        onlineIcon.setBounds(0, 0, onlineIcon.getMinimumWidth(),
                onlineIcon.getMinimumHeight());
        oddRowColor = resources.getColor(R.color.white);
        evenRowColor = resources.getColor(R.color.device_bg);
        // Computed once here, so later changes to the SDK's lamp list are not reflected.
        typesStr = joinTypes(SdkApplication.instance.lampDevices);
        snowIcon = resources.getDrawable(R.drawable.icon_snow);
        sunnyIcon = resources.getDrawable(R.drawable.icon_sunny);
        // Loads the application's devices sorted by name. No listener is set yet, so only the
        // redraw follows.
        this.updateDevices(MyApplication.getInstance().getAllDevices(), 1);
    }

    public DeviceInfo getDeviceAt(int position) {
        return devices.get(position);
    }

    public List<DeviceInfo> getDevices() {
        return devices;
    }

    public void setDataListener(DataChangeListener listener) {
        dataListener = listener;
    }

    /**
     * type 1 sorts by getSortByName with a Chinese-locale Collator, type 2 by getSortByType's
     * natural order, and any other value skips the pre-sort. A null argument only clears the list.
     */
    public void updateDevices(List<DeviceInfo> devices, int type) {
        if (devices != null) {
            this.devices.clear();
            this.devices.addAll(devices);
            switch (type) {
                case 1:
                    try {
                        Collections.sort(this.devices,
                                new Comparator<DeviceInfo>() {
                                    Collator collator = Collator
                                            .getInstance(Locale.CHINA);

                                    @Override
                                    public int compare(DeviceInfo lhs, DeviceInfo rhs) {
                                        return this.collator.compare(
                                                lhs.getSortByName(),
                                                rhs.getSortByName());
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        Collections.sort(this.devices, new Comparator<DeviceInfo>() {
                            @Override
                            public int compare(DeviceInfo lhs, DeviceInfo rhs) {
                                return lhs.getSortByType().compareTo(
                                        rhs.getSortByType());
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            this.devices = DeviceListUtils.sortDevices(this.devices);
            try {
                if (this.devices.size() > 0) {
                    // The clone's fields come from the first sorted device and are then
                    // overridden. A failure is caught and leaves allLightInfo unchanged.
                    allLightInfo = (DeviceInfo) this.devices.get(0).clone();
                    allLightInfo.setType("FF");
                    allLightInfo.setSn("FF");
                    allLightInfo.setName(context.getString(R.string.adatper_all_light));
                    allLightInfo.setTypesStr(typesStr);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {
            this.devices.clear();
        }
        // The listener runs before the redraw, so DeviceFragment updates the status and header
        // first.
        if (dataListener != null) {
            dataListener.onDataChanged();
        }
        this.notifyDataSetChanged();
    }

    /**
     * Stops at the first active device. An empty list gives false.
     */
    public boolean hasOnlineDevices() {
        hasOnlineLight = false;
        for (int i = 0; i < devices.size(); i++) {
            if (CalvitoUtils.isDeviceActive(devices.get(i))) {
                hasOnlineLight = true;
                break;
            }
        }
        return hasOnlineLight;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return getDeviceAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder viewHolder;
        // Inflates a row only when none is recycled, and otherwise reuses the holder kept in the
        // row's tag.
        if (rowView == null) {
            viewHolder = new ViewHolder();
            rowView = inflater.inflate(R.layout.item_device_list, null);
            viewHolder.rowLayout = (LinearLayout) rowView
                    .findViewById(R.id.llayout_device_list);
            viewHolder.nameView = (TextView) rowView
                    .findViewById(R.id.tv_item_deveice_list_deveice_name);
            viewHolder.brightnessView = (TextView) rowView
                    .findViewById(R.id.tv_item_deveice_list_deveice_brightness);
            viewHolder.statusView = (TextView) rowView
                    .findViewById(R.id.tv_item_deveice_list_deveice_status);
            viewHolder.iconView = (ImageView) rowView
                    .findViewById(R.id.iv_item_deveice_list_deveice_icon);
            viewHolder.lineUpView = (ImageView) rowView
                    .findViewById(R.id.iv_item_deveice_list_line_up);
            viewHolder.lineDownView = (ImageView) rowView
                    .findViewById(R.id.iv_item_deveice_list_line_down);
            viewHolder.cctView = (ImageView) rowView.findViewById(R.id.iv_item_deveice_list_deveice_cct);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }
        DeviceInfo deviceInfo = devices.get(position);
        // 如果是最后一行，隐藏分割线
        if (position == 0) {
            viewHolder.lineUpView.setVisibility(View.GONE);
            if (getCount() == 1) {
                viewHolder.lineUpView.setVisibility(View.GONE);
                viewHolder.lineDownView.setVisibility(View.GONE);
            } else {
                viewHolder.lineDownView.setVisibility(View.VISIBLE);
            }
        } else if (position == getCount() - 1) {
            viewHolder.lineUpView.setVisibility(View.VISIBLE);
            viewHolder.lineDownView.setVisibility(View.GONE);
        } else {
            viewHolder.lineUpView.setVisibility(View.VISIBLE);
            viewHolder.lineDownView.setVisibility(View.VISIBLE);
        }

        // A CCT of 4700 or more shows the snow icon, and 4699 or less shows the sunny one.
        if (deviceInfo.getCCT() >= 4700) {
            viewHolder.cctView.setImageDrawable(snowIcon);
        } else {
            viewHolder.cctView.setImageDrawable(sunnyIcon);
        }

        // 行背景色，隔行变色
        if (position % 2 == 1) {
            viewHolder.rowLayout.setBackgroundColor(oddRowColor);
        } else {
            viewHolder.rowLayout.setBackgroundColor(evenRowColor);
        }

        viewHolder.iconView.setImageResource(DeviceIconHelper.getDeviceIcon(deviceInfo));
        // A fresh listener is bound on each call so that a recycled row toggles its current
        // device.
        viewHolder.iconView.setOnClickListener(new DeviceToggleClickListener(devices.get(
                position)));
        viewHolder.nameView.setText(DeviceNameUtils.getDeviceDisplayName(context,
                devices.get(position)));

        if (deviceInfo.getOnLine() == 1) {
            viewHolder.nameView.setTextColor(context.getResources().getColor(
                    R.color.txt333));
        } else {
            viewHolder.nameView.setTextColor(context.getResources().getColor(
                    R.color.txt999));
        }

        // For example, 7 shows "0.7%", while 257 shows "25%" because the integer division drops
        // the remainder.
        if (deviceInfo.getBrightness() < 10) {
            viewHolder.brightnessView.setText(context.getString(R.string.brightness_txt) + "0." + deviceInfo.getBrightness() + "%");
        } else
            viewHolder.brightnessView.setText(context.getString(R.string.brightness_txt) + deviceInfo.getBrightness() / 10 + "%");


        // Both branches reset text and drawables, clearing whatever a recycled row showed before.
        if (deviceInfo.getOnLine() == 1) {
            viewHolder.statusView.setText("");
            viewHolder.statusView.setCompoundDrawables(null, null, onlineIcon, null);
        } else {
            viewHolder.statusView.setCompoundDrawables(null, null, null, null);
            viewHolder.statusView.setText(context.getString(R.string.offline_txt2));
        }

        return rowView;
    }


    /** The lights' device types, comma-separated, for the "all lights" row. */
    private static String joinTypes(List<DeviceInfo> devices) {
        StringBuilder types = new StringBuilder();
        for (DeviceInfo device : devices) {
            // The comma goes only before the second and later types, so types A and B give "A,B".
            if (types.length() > 0) {
                types.append(',');
            }
            types.append(device.getType());
        }
        return types.toString();
    }
}

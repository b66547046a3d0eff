/*
 * List adapter for the device control screen. setData copies the devices, optionally sorts them,
 * reorders them through DeviceListUtils and builds selectedItem, an aggregate entry cloned from
 * the first device. getView binds each row's name, online state, brightness, color-temperature
 * icon and type-dependent controls. The first getView call also shows a one-time highlight guide
 * over that row, and its end is relayed to guideListener through DeviceGuideCallback.
 */
package cn.calvito.lskj.activity.device_control.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.protocol.CommandUtils;
import cn.calvito.lskj.listener.DeviceToggleClickListener;
import cn.calvito.lskj.utils.DeviceNameUtils;
import cn.calvito.lskj.utils.CalvitoUtils;
import com.calvito.lskj_base.helper.DeviceIconHelper;
import cn.calvito.tools.PrefsUtil;

import com.app.hubert.library.HighLight;
import com.deng.zndj.R;
import com.calvito.lskj_base.helper.DeviceListUtils;
import com.calvito.lskj_base.helper.HighlightGuide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 设备列表适配器
 */
public class DeviceListAdapter extends BaseAdapter {
    /**
     * 代表全部灯的设备
     */
    public DeviceInfo selectedItem;
    /**
     * 新手引导是否已显示
     */
    boolean guideShown = false;
    /**
     * 是否显示调试模式
     */
    private boolean debugMode;
    /**
     * 是否存在活动设备
     */
    private boolean hasFlaggedDevice;
    /**
     * 箭头图标
     */
    private final Drawable arrowDrawable;
    /**
     * 雪花图标
     */
    private final Drawable snowIcon;
    /**
     * 阳光图标
     */
    private final Drawable sunnyIcon;
    /**
     * 设备类型描述
     */
    private final String typeDescription;
    /**
     * 设备列表
     */
    private List<DeviceInfo> devices;
    /**
     * 上下文
     */
    Context context;
    /**
     * 布局转换器
     */
    private LayoutInflater inflater;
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
    /**
     * 新手引导的监听器
     */
    GuideNextListener guideListener;

    public DeviceListAdapter(Activity activity) {
        this.context = activity;
        this.inflater = LayoutInflater.from(activity);
        this.devices = new ArrayList();
        this.resources = activity.getResources();
        this.arrowDrawable = this.resources.getDrawable(R.drawable.ic_down_icon);
        // Bounds must be set because setCompoundDrawables in getView draws the drawable with the
        // bounds it already has.
        this.arrowDrawable.setBounds(0, 0, this.arrowDrawable.getMinimumWidth(), this.arrowDrawable.getMinimumHeight());
        this.evenRowColor = this.resources.getColor(R.color.theme_device_item_1_bg);
        this.oddRowColor = this.resources.getColor(R.color.theme_device_item_2_bg);
        // This string is built once, so every selectedItem later gets the SDK device types as they
        // were at construction.
        this.typeDescription = CommandUtils.listToString(SdkApplication.instance.deviceTypes);
        this.snowIcon = this.resources.getDrawable(R.drawable.icon_snow);
        this.sunnyIcon = this.resources.getDrawable(R.drawable.icon_sunny);
        // Debug mode is read only once, so a later change to the preference does not reach an
        // existing adapter.
        this.debugMode = PrefsUtil.getInstance().getBoolean("IS_DEBUG");
    }

    /**
     * 显示设备列表新手引导。
     *
     * @param holder 设备视图持有者，包含需要高亮显示的UI组件
     */
    private void showGuide(DeviceViewHolder holder) {
        // The cast holds because the constructor only accepts an Activity.
        HighlightGuide guide = new HighlightGuide((Activity) this.context, "DeviceListAdapter");
        // The guide highlights the whole row as a rectangle, then the device icon as an oval.
        guide.addHighlights(R.layout.view_guide_device_list_item, new HighLight(holder.rootLayout, HighLight.Type.RECTANGLE));
        guide.addHighlights(R.layout.view_guide_device_list_item_icon, new HighLight(holder.iconView, HighLight.Type.OVAL));
        guide.setListener(new DeviceGuideCallback(this));
        guide.show();
    }

    public DeviceInfo getDevice(int position) {
        return this.devices.get(position);
    }

    public List<DeviceInfo> getDevices() {
        // Returns the adapter's own list, not a copy; a later setData may replace it with a
        // different list.
        return this.devices;
    }

    public void setGuideListener(GuideNextListener listener) {
        this.guideListener = listener;
    }

    public void setData(List<DeviceInfo> list, int sortType) {
        // A null list empties the adapter. selectedItem is only replaced when devices remain, so a
        // null or empty list keeps the previous one.
        if (list != null) {
            this.devices.clear();
            this.devices.addAll(list);
            // 1 sorts by name, 2 by type, and any other value keeps the incoming order. A
            // comparator exception is logged and loading continues.
            switch (sortType) {
                case 1:
                    try {
                        Collections.sort(this.devices, new DeviceListNameComparator(this));
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                case 2:
                    try {
                        Collections.sort(this.devices, new DeviceListTypeComparator(this));
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
            }
            // devices now refers to the list returned by sortDevices, and the rows follow that
            // order.
            this.devices = DeviceListUtils.sortDevices(this.devices, false);
            try {
                if (this.devices.size() > 0) {
                    // The clone keeps the first device's other fields, while type and serial
                    // become "FF" and the name comes from the all-light string. Because the clone
                    // is assigned before the setters run, an exception can leave selectedItem
                    // partly set.
                    this.selectedItem = (DeviceInfo) this.devices.get(0).clone();
                    this.selectedItem.setType("FF");
                    this.selectedItem.setSn("FF");
                    this.selectedItem.setName(this.context.getString(R.string.adatper_all_light));
                    this.selectedItem.setTypesStr(this.typeDescription);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } else {
            this.devices.clear();
        }
        notifyDataSetChanged();
    }

    public boolean checkFlaggedDevice() {
        // Stops at the first device that passes CalvitoUtils.isDeviceActive, and returns false for
        // an empty list.
        this.hasFlaggedDevice = false;
        for (int i = 0; i < this.devices.size(); i++) {
            if (CalvitoUtils.isDeviceActive(this.devices.get(i))) {
                this.hasFlaggedDevice = true;
                break;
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
        // Ids are positions, so they shift whenever the list is re-sorted.
        return (long) position;
    }

    /**
     * 获取设备列表视图
     *
     * @param position    位置
     * @param convertView 视图
     * @param viewGroup   父视图
     * @return 视图
     */
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view;
        DeviceViewHolder deviceViewHolder;
        // On first use a row is inflated, its views are looked up once, and the holder is stored
        // as the view's tag; recycled rows reuse that tag.
        if (convertView == null) {
            deviceViewHolder = new DeviceViewHolder();
            view = this.inflater.inflate(R.layout.item_device_list, null);
            deviceViewHolder.rootLayout = view.findViewById(R.id.llayout_device_list);
            deviceViewHolder.nameView = view.findViewById(R.id.tv_item_deveice_list_deveice_name);
            deviceViewHolder.nameLayout = view.findViewById(R.id.layout_name_item);
            deviceViewHolder.brightnessView = view.findViewById(R.id.tv_item_deveice_list_deveice_brightness);
            deviceViewHolder.statusView = view.findViewById(R.id.tv_item_deveice_list_deveice_status);
            deviceViewHolder.colorChangeIcon = view.findViewById(R.id.iv_0F_change_color);
            deviceViewHolder.colorChangeText = view.findViewById(R.id.tv_0F_change_color);
            deviceViewHolder.iconView = view.findViewById(R.id.iv_item_deveice_list_deveice_icon);
            deviceViewHolder.lineUpView = view.findViewById(R.id.iv_item_deveice_list_line_up);
            deviceViewHolder.lineDownView = view.findViewById(R.id.iv_item_deveice_list_line_down);
            deviceViewHolder.cctIcon = view.findViewById(R.id.iv_item_deveice_list_deveice_cct);
            view.setTag(deviceViewHolder);
        } else {
            view = convertView;
            deviceViewHolder = (DeviceViewHolder) convertView.getTag();
        }
        // The guide appears once per adapter, over whichever row is bound first. The flag is set
        // before showing so that later binds skip it.
        if (!this.guideShown) {
            this.guideShown = true;
            showGuide(deviceViewHolder);
        }
        DeviceInfo deviceInfo = this.devices.get(position);
        // First row hides the upper line, last row hides the lower one, middle rows show both, and
        // a single row shows neither. With three rows: row 0 shows the lower line only, row 1
        // shows both, row 2 shows the upper only.
        if (position == 0) {
            deviceViewHolder.lineUpView.setVisibility(View.GONE);
            if (getCount() != 1) {
                deviceViewHolder.lineDownView.setVisibility(View.VISIBLE);
            } else {
                deviceViewHolder.lineUpView.setVisibility(View.GONE);
                deviceViewHolder.lineDownView.setVisibility(View.GONE);
            }
        } else if (position != getCount() - 1) {
            deviceViewHolder.lineUpView.setVisibility(View.VISIBLE);
            deviceViewHolder.lineDownView.setVisibility(View.VISIBLE);
        } else {
            deviceViewHolder.lineUpView.setVisibility(View.VISIBLE);
            deviceViewHolder.lineDownView.setVisibility(View.GONE);
        }
        // A CCT of 4700 or more shows the snow icon and lower values the sunny icon: 5000 shows
        // snow, 3000 shows sunny.
        if (deviceInfo.getCCT() >= 4700) {
            deviceViewHolder.cctIcon.setImageDrawable(this.snowIcon);
        } else {
            deviceViewHolder.cctIcon.setImageDrawable(this.sunnyIcon);
        }
        // Even positions get evenRowColor and odd positions get oddRowColor.
        if (position % 2 == 0) {
            deviceViewHolder.rootLayout.setBackgroundColor(this.evenRowColor);
        } else {
            deviceViewHolder.rootLayout.setBackgroundColor(this.oddRowColor);
        }
        deviceViewHolder.iconView.setImageResource(DeviceIconHelper.getDeviceIcon(deviceInfo));
        // Listeners are recreated on each bind because a recycled view may now show a different
        // position.
        deviceViewHolder.iconView.setOnClickListener(new DeviceToggleClickListener(this.devices.get(position)));
        String displayName = DeviceNameUtils.getDeviceDisplayName(this.context, this.devices.get(position));
        // In debug mode the MAC is appended in brackets after the display name.
        if (this.debugMode) {
            displayName = displayName + " [" + this.devices.get(position).getMac() + "]";
        }
        deviceViewHolder.nameView.setText(displayName);
        if (deviceInfo.getOnLine() == 1) {
            deviceViewHolder.nameView.setTextColor(this.context.getResources().getColor(R.color.theme_pager_item_text));
        } else {
            deviceViewHolder.nameView.setTextColor(this.context.getResources().getColor(R.color.theme_pager_item_desc_text));
        }
        // Type "12" hides only the brightness text. Type "0F" hides brightness and the
        // color-temperature icon and shows the color-change icon and text. Other types show
        // brightness and the icon and hide the color-change pair. A null type leaves all four as
        // the recycled row had them.
        String type = deviceInfo.getType();
        if (type != null) {
            if (type.equals("12")) {
                deviceViewHolder.brightnessView.setVisibility(View.GONE);
            } else {
                deviceViewHolder.brightnessView.setVisibility(type.equals("0F") ? View.GONE : View.VISIBLE);
            }
            deviceViewHolder.cctIcon.setVisibility(type.equals("0F") ? View.GONE : View.VISIBLE);
            deviceViewHolder.colorChangeIcon.setVisibility(type.equals("0F") ? View.VISIBLE : View.GONE);
            deviceViewHolder.colorChangeText.setVisibility(type.equals("0F") ? View.VISIBLE : View.GONE);
        }
        // This listener is attached to every row, but the block above only shows the text for type
        // "0F".
        deviceViewHolder.colorChangeText.setOnClickListener(new DeviceColorChangeClickListener(this, deviceInfo));
        // Values below 10 print as "0." followed by the value; larger values print as the value
        // divided by 10 with integer division. So 5 gives "0.5%" and 347 gives "34%".
        if (deviceInfo.getBrightness() < 10) {
            deviceViewHolder.brightnessView.setText(this.context.getString(R.string.brightness_txt) + "0." + deviceInfo.getBrightness() + "%");
        } else {
            deviceViewHolder.brightnessView.setText(this.context.getString(R.string.brightness_txt) + (deviceInfo.getBrightness() / 10) + "%");
        }
        // Rows whose online value is not 1 show the offline text without the arrow. Online rows
        // clear the text and place the arrow at the end, using the bounds set in the constructor.
        if (deviceInfo.getOnLine() != 1) {
            deviceViewHolder.statusView.setCompoundDrawables(null, null, null, null);
            deviceViewHolder.statusView.setText(this.context.getString(R.string.offline_txt2));
        } else {
            deviceViewHolder.statusView.setText("");
            deviceViewHolder.statusView.setCompoundDrawables(null, null, this.arrowDrawable, null);
        }
        return view;
    }
}

/*
 * Fills the light group's views from DeviceInfo: the header reflects hasOnDevice() and writes
 * allItem's status, while each row shows name, brightness, color temperature and online state.
 * Icon taps go to DeviceToggleClickListener. Background taps go to LightControlClickListener or
 * LightDetailClickListener, which put the dialog they create into the inherited dialog field.
 */
package cn.calvito.lskj.activity.detils.scene.select.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.activity.detils.scene.select.bean.DeviceSelectItem;
import cn.calvito.lskj.listener.DeviceToggleClickListener;
import cn.calvito.lskj.utils.DeviceNameUtils;
import com.calvito.lskj_base.helper.DeviceIconHelper;

import com.deng.zndj.R;
import com.calvito.lskj_base.helper.DensityUtil;

/**
 * Expandable-list group for lights: a header bound to the aggregate device allItem, plus one row
 * per light.
 */
public class LightItemAdapter extends DeviceSelectItem {
    public LightItemAdapter(Context act) {
        super(act);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_list_area_detils_child;
    }

    @Override
    public int getItemType() {
        return R.layout.item_light_parent;
    }

    /**
     * On every bind, the header icon and allItem's status follow hasOnDevice(). True gives
     * btn_light and status "02"; false gives btn_lightrgb_a and status "01".
     */
    @Override
    public View getView(View convertView, int groupPosition) {
        // The header holder is created once per inflated view and kept in its tag.
        ParentViewHolder viewHolderParent;
        if (convertView == null) {
            viewHolderParent = new ParentViewHolder();
            convertView = View.inflate(context, getItemType(), null);
            viewHolderParent.background = (LinearLayout) convertView.findViewById(R.id.item_light_parent_bg_llayout);
            viewHolderParent.switchIcon = (ImageView) convertView.findViewById(R.id.item_light_parent_icon);
            convertView.setTag(viewHolderParent);
        } else {
            viewHolderParent = (ParentViewHolder) convertView.getTag();
        }
        // The inherited selectAll is overwritten on every bind.
        selectAll = hasOnDevice();
        if (selectAll) {
            viewHolderParent.switchIcon.setImageResource(R.drawable.btn_light);
            if (allItem != null) {
                allItem.setStatus("02");
            }
        } else {
            if (allItem != null) {
                allItem.setStatus("01");
            }
            viewHolderParent.switchIcon.setImageResource(R.drawable.btn_lightrgb_a);
        }
        // Without allItem, the header icon gets no switch listener and a tap on the header does
        // nothing.
        if (allItem != null) {
            viewHolderParent.switchIcon.setOnClickListener(new DeviceToggleClickListener(this.allItem));
        }
        // Always attached, even without allItem, because the listener checks allItem itself at tap
        // time.
        viewHolderParent.background.setOnClickListener(new LightControlClickListener(this));
        return convertView;
    }

    /**
     * Binds one light row; every view state is set on each call because rows are recycled.
     */
    @Override
    public View getDeviceView(View convertView, DeviceInfo deviceInfo, boolean isLast) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            convertView = View.inflate(context, getLayoutId(), null);
            childViewHolder.background = (LinearLayout) convertView.findViewById(R.id.item_light_bg_llayout);
            childViewHolder.line = (ImageView) convertView.findViewById(R.id.iv_item_line);
            childViewHolder.nameText = (TextView) convertView.findViewById(R.id.item_devices_name_txt);
            childViewHolder.brightnessText = (TextView) convertView.findViewById(R.id.item_list_area_bright_txt);
            childViewHolder.icon = (ImageView) convertView.findViewById(R.id.item_list_area_icon_img);
            childViewHolder.colorTempIcon = (ImageView) convertView.findViewById(R.id.item_light_color_img);
            childViewHolder.onlineText = (TextView) convertView.findViewById(R.id.tv_on_off_line);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // The icon toggles this light; the background listener set at the end opens its control
        // dialog.
        childViewHolder.icon.setOnClickListener(new DeviceToggleClickListener(deviceInfo));
        childViewHolder.nameText.setText(DeviceNameUtils.getDeviceDisplayName(context, deviceInfo));
        // The name color treats only 1 as online, but only 0 hides the color-temperature icon
        // below. Any other value gets the dimmed name with the icon visible.
        if (deviceInfo.getOnLine() == 1) {
            childViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.theme_pager_item_text));
        } else {
            childViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.theme_pager_item_desc_text));
        }
        int brightness = deviceInfo.getBrightness();
        String lightness = context.getString(R.string.brightness_txt);
        // Uses integer division by 10: 57 shows "5%" and 1000 shows "100%". Values of 5 or less
        // show "0.5%", and 6 to 9 show "0%".
        if (brightness <= 5) {
            lightness += "0.5%";
        } else {
            lightness += brightness / 10 + "%";
        }
        childViewHolder.brightnessText.setText(lightness);
        childViewHolder.icon.setImageResource(DeviceIconHelper.getDeviceIcon(deviceInfo));
        if (deviceInfo.getOnLine() == 0) {
            childViewHolder.colorTempIcon.setVisibility(View.GONE);
            childViewHolder.onlineText.setVisibility(View.VISIBLE);
        } else {
            childViewHolder.colorTempIcon.setVisibility(View.VISIBLE);
            childViewHolder.onlineText.setVisibility(View.GONE);
            // CCT of 4700 or more shows the snow icon; lower values show the sunny icon.
            if (deviceInfo.getCCT() >= 4700) {
                childViewHolder.colorTempIcon.setImageResource(R.drawable.icon_snow);
            } else {
                childViewHolder.colorTempIcon.setImageResource(R.drawable.icon_sunny);
            }
        }
        // Only the last row gets a 20dp bottom margin under its line; other rows are reset to 0 so
        // recycled views drop it.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) childViewHolder.line.getLayoutParams();
        if (isLast) {
            layoutParams.setMargins(0, 0, 0, DensityUtil.dpToPx(context, 20.0F));
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
        }
        childViewHolder.line.setLayoutParams(layoutParams);
        childViewHolder.background.setOnClickListener(new LightDetailClickListener(this, deviceInfo));
        return convertView;
    }
}

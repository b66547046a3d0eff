/*
 * Shows security devices as an expandable group. The parent row reflects the base class's
 * hasOnDevice and toggles the group record allItem. Each child row shows one device's name,
 * brightness reading and toggle icon, and for most types opens a control dialog.
 */
package cn.calvito.lskj.activity.detils.scene.select.adapter2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.activity.detils.scene.select.bean.DeviceSelectItem;
import cn.calvito.lskj.activity.device_control.dialog.DeviceDialogFactory;
import cn.calvito.lskj.listener.DeviceToggleClickListener;
import cn.calvito.lskj.utils.DeviceNameUtils;
import com.deng.zndj.R;
import com.calvito.lskj_base.helper.DensityUtil;
import com.calvito.lskj_base.helper.DeviceIconHelper;

public class SecurityDeviceAdapter extends DeviceSelectItem {

    public SecurityDeviceAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_security_listview_children;
    }

    @Override
    public View getView(View convertView, int parent) {
        View view = View.inflate(context, getItemType(), null);
        // selectAll lives on the base item and is recomputed on every parent render, before both
        // the icon and allItem's status are set.
        selectAll = hasOnDevice();
        ImageView image = view.findViewById(R.id.item_light_parent_icon);
        image.setImageResource(selectAll ? R.drawable.btn_safe_a : R.drawable.btn_safe_b);

        // allItem may be null. Its status is set to "02" when hasOnDevice() is true and to "01"
        // otherwise, matching the icon shown.
        if (allItem != null) {
            allItem.setStatus(selectAll ? "02" : "01");
        }

        // Attached even when allItem is null, so DeviceToggleClickListener receives whatever
        // allItem holds at render time.
        image.setOnClickListener(new DeviceToggleClickListener(allItem));
        return view;
    }

    @Override
    public View getDeviceView(View convertView, DeviceInfo deviceInfo, boolean lastItem) {
        SecurityViewHolder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new SecurityViewHolder();
            view = View.inflate(context, getLayoutId(), null);
            holder.bgLayout = view.findViewById(R.id.item_light_bg_llayout);
            holder.lineImage = view.findViewById(R.id.iv_item_line);
            holder.nameText = view.findViewById(R.id.item_devices_name_txt);
            holder.brightnessText = view.findViewById(R.id.item_list_area_bright_txt);
            holder.icon = view.findViewById(R.id.item_list_area_icon_img);
            view.setTag(holder);
        } else {
            holder = (SecurityViewHolder) convertView.getTag();
            view = convertView;
        }
        // Reassigned on every bind so a recycled row toggles the device it now shows.
        holder.icon.setOnClickListener(new DeviceToggleClickListener(deviceInfo));
        holder.nameText.setText(DeviceNameUtils.getDeviceDisplayName(context, deviceInfo));
        TextView textName = holder.nameText;
        if (deviceInfo.getOnLine() == 1) {
            textName.setTextColor(context.getResources().getColor(R.color.theme_pager_item_text));
        } else {
            textName.setTextColor(context.getResources().getColor(R.color.theme_pager_item_desc_text));
        }
        int brightness =deviceInfo.getBrightness();

        String b = context.getString(R.string.brightness_txt);
        // Example: brightness 3 shows "0.5%", while brightness 255 becomes 255 / 10 = 25 by
        // integer division and shows "25%".
        if (brightness <= 5) {
            b = b + "0.5%";
        } else {
            b = b + (brightness / 10) + "%";
        }
        holder.brightnessText.setText(b);


        int iconRes = DeviceIconHelper.getDeviceIcon(deviceInfo);
        holder.icon.setImageResource(iconRes);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.lineImage.getLayoutParams();
        // Only the last child keeps a 20dp gap below its divider; other rows are reset to zero for
        // recycled views.
        if (lastItem) {
            params.setMargins(0, 0, 0, DensityUtil.dpToPx(context, 20.0F));
        } else {
            params.setMargins(0, 0, 0, 0);
        }
        holder.lineImage.setLayoutParams(params);

        // Type "B3" rows get no click action. Clearing the listener stops a recycled row from
        // keeping another device's dialog.
        if (deviceInfo.getType().equals("B3")) {
            holder.bgLayout.setOnClickListener(null);
        } else {
            holder.bgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The factory picks the dialog for this device, and context must be an
                    // Activity or the cast fails. When the factory returns null, no dialog is
                    // shown.
                    dialog = DeviceDialogFactory.createForActivity(
                            (Activity) context, LanCommandSender.getInstance(), deviceInfo);
                    if (dialog != null)
                        dialog.show();
                }
            });
        }
        return view;
    }

    @Override
    public int getItemType() {
        return R.layout.item_security_parent;
    }

}

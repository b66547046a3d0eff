/*
 * Shows a group of switch devices as one expandable entry. The parent row's icon reflects whether
 * any child has status "02", and tapping it builds a merged record and asks for confirmation. Each
 * child row shows one device with its own toggle and a control screen chosen by its type. The
 * two-button dialog is built once and reused: SwitchToggleListener sends the command and dismisses
 * that same instance.
 */
package cn.calvito.lskj.activity.detils.scene.select.adapter2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.activity.detils.scene.select.bean.DeviceSelectItem;
import cn.calvito.lskj.activity.device_control.dialog.TimerSwitchDialog;
import cn.calvito.lskj.activity.intelligentswitch.ToughSwitchActivity;
import cn.calvito.lskj.utils.DeviceNameUtils;
import cn.calvito.lskj.utils.DialogUtils;
import com.calvito.lskj_base.helper.DeviceIconHelper;
import com.deng.zndj.R;
import com.calvito.lskj_base.helper.DensityUtil;

import java.util.List;

/**
 * 智能开关
 */
public class IntelligentSwitchAdapter extends DeviceSelectItem {

    /**
     * Read when a child row is clicked, not when it is bound, so a later setHideSetTimeLayout call
     * still affects rows already shown.
     */
    boolean hideSetTimeLayout = true; // 是否隐藏定时设置布局
    boolean anyOn = false;
    TimerSwitchDialog switchController;
    final Dialog dialog;

    public IntelligentSwitchAdapter(Context context) {
        super(context);
        // Built once per adapter. showConfirmDialog only swaps its text and OK listener, so
        // repeated taps reuse one dialog instead of stacking new ones.
        dialog = DialogUtils.createTwoButtonDialogByRes(context,
                R.string.hint_title, R.string.hint_on_off,
                R.string.dialog_canlce_txt, R.string.dialog_ok);
    }

    private void showConfirmDialog(DeviceInfo deviceInfo) {
        // Example: a record with status "02" gets the close-switch prompt, and any other status,
        // including "01", gets the open-switch prompt.
        if (deviceInfo.getStatus().equals("02")) {
            ((TextView) dialog.findViewById(R.id.dialog_two_btn_content))
                    .setText(R.string.hint_txt_sure_to_cloes_switch);
        } else {
            ((TextView) dialog.findViewById(R.id.dialog_two_btn_content))
                    .setText(R.string.hint_txt_sure_to_open_switch);
        }
        // The OK listener is replaced on each call so it always acts on the record passed in this
        // time.
        dialog.findViewById(R.id.dialog_two_btn_ok).setOnClickListener(new SwitchToggleListener(this, deviceInfo));
        if (!dialog.isShowing()) {
            dialog.show();
        }

    }

    private void fillAllDeviceInfo() {
        // Reset first so a true value left from an earlier render cannot survive; the loop stops
        // at the first device with status "02".
        anyOn = false;
        for (DeviceInfo lightDevice : devices) {
            if (lightDevice.getStatus().equals("02")) {
                anyOn = true;
                break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_intelligent_switch_children;
    }

    @Override
    public View getView(View convertView, int parent) {
        View view = View.inflate(context, getItemType(), null);
        // Inflated anew on every call, ignoring convertView. This must run before the icon is
        // picked, since both the icon and the click handler read anyOn.
        fillAllDeviceInfo();
        ImageView image = view.findViewById(R.id.item_list_area_icon_img);
        image.setImageResource(anyOn ? R.drawable.btn_switch_a : R.drawable.btn_switch_b);
        ((TextView) view.findViewById(R.id.item_devices_name_txt)).setText(R.string.intelligent_switch_title);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Needs at least one device, because get(0) throws on an empty list. The
                    // clone, not the list entry, receives the joined serial numbers, type "FF" and
                    // the derived status.
                    DeviceInfo deviceInfo = (DeviceInfo) devices.get(0).clone();
                    deviceInfo.setSn(DeviceNameUtils.joinShortSns(devices));
                    deviceInfo.setType("FF");
                    // Trace: if one child has status "02", the record gets "02" and the dialog
                    // shows the close prompt. SwitchToggleListener then sends its "01" command to
                    // all the joined serials.
                    deviceInfo.setStatus(anyOn ? "02" : "01");
                    showConfirmDialog(deviceInfo);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    @Override
    public View getDeviceView(View convertView, DeviceInfo deviceInfo, boolean lastItem) {
        SwitchViewHolder2 holder = null;
        View view = null;
        if (convertView == null) {
            holder = new SwitchViewHolder2();
            view = View.inflate(context, getLayoutId(), null);
            holder.rootLayout = view.findViewById(R.id.rl_to_control_list);
            holder.lineImage = view.findViewById(R.id.item_switch_line_img);
            holder.nameText = view.findViewById(R.id.item_devcies_name_txt);
            holder.onlineText = view.findViewById(R.id.item_devcies_online_txt);
            holder.icon = (ImageView) view.findViewById(R.id.item_list_area_icon_img);
            view.setTag(holder);
        } else {
            holder = (SwitchViewHolder2) convertView.getTag();
            view = convertView;
        }
        holder.icon.setImageResource(DeviceIconHelper.getDeviceIcon(deviceInfo));
        // Set on every bind because a recycled row would otherwise still act on the device it
        // showed before.
        holder.icon.setOnClickListener(new SwitchToggleListener(this, deviceInfo));

        holder.nameText.setText(DeviceNameUtils.getDeviceDisplayName(context, deviceInfo));
        TextView textName = holder.nameText;
        if (deviceInfo.getOnLine() == 1) {
            textName.setTextColor(context.getResources().getColor(R.color.theme_pager_item_text));
        } else {
            textName.setTextColor(context.getResources().getColor(R.color.theme_pager_item_desc_text));
        }
        textName = holder.onlineText;
        textName.setText(context.getString(deviceInfo.getOnLine() == 1 ? R.string.online_txt3 : R.string.offline_txt3));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.lineImage.getLayoutParams();
        // Only the last child gets a 20dp bottom margin under its divider. Other rows are reset to
        // zero, which matters when a recycled last row is reused in the middle.
        if (lastItem) {
            params.setMargins(0, 0, 0,
                    DensityUtil.dpToPx(context, 20.0F));
        } else {
            params.setMargins(0, 0, 0, 0);
        }
        holder.lineImage.setLayoutParams(params);
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types "B2" and "B4" open ToughSwitchActivity keyed by serial number, "B1" opens
                // a timer dialog, and any other type does nothing.
                if (deviceInfo.getType().equals("B2") || deviceInfo.getType().equals("B4")) {
                    Intent start = new Intent(context, ToughSwitchActivity.class);
                    start.putExtra("ToughSwitchSn", deviceInfo.getSn());
                    start.putExtra("isHideSetTimeLayout", hideSetTimeLayout);
                    context.startActivity(start);

                } else if (deviceInfo.getType().equals("B1")) {
                    switchController = new TimerSwitchDialog(getContext(), LanCommandSender.getInstance(), deviceInfo);
                    if (!switchController.showing) {
                        switchController.show();
                    }
                }
            }
        });
        return view;
    }

    public void setHideSetTimeLayout(boolean hideSetTimeLayout) {
        this.hideSetTimeLayout = hideSetTimeLayout;
    }

    @Override
    public int getItemType() {
        return R.layout.item_intelligent_switch_parent;
    }

    @Override
    public void updateDevices(List<DeviceInfo> devices) {
        super.updateDevices(devices);
        // After the base update, each held device that has an equal entry (by equals) in the
        // incoming list is swapped for that object, so later status reads see the new data.
        // Devices with no match are kept.
        for (int i = 0; i < this.devices.size(); i++) {
            int indexOf = devices.indexOf(this.devices.get(i));
            if (!(indexOf == -1)) {
                this.devices.set(i, devices.get(indexOf));
            }
        }
    }
}

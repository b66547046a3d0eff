/*
 * Lists sensor and panel devices in two row layouts, with each sensor row naming the targets its
 * triggers are linked to. updateData builds the adapter's own list from
 * MyApplication.instance.sensorDevices and panelDevices and sorts it. getView then picks a layout
 * by device type, reuses a recycled row through its tagged holder, and fills it from the device's
 * status, online flag and control string. Each row is also passed to showGuide, which acts only
 * once per adapter and needs the context to be an Activity because it casts it.
 */
package cn.calvito.lskj.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.listener.DeviceToggleClickListener;
import cn.calvito.lskj.utils.DeviceNameUtils;

import com.app.hubert.library.HighLight;
import com.app.hubert.library.e;
import com.deng.zndj.R;
import com.calvito.lskj_base.helper.DeviceIconHelper;
import com.calvito.lskj_base.helper.DeviceListUtils;

import java.util.ArrayList;
import java.util.List;

public class SecurityListAdapter extends BaseAdapter {

    private Context context;
    private List<DeviceInfo> devices;
    /**
     * getView uses only index 0 of this array and of infraredIcons.
     */
    private final int[] magneticIcons = {R.drawable.btn_magnetic_b, R.drawable.btn_magnetic_a};
    private final int[] infraredIcons = {R.drawable.ic_infrared_on,
            R.drawable.ic_infrared_off};
    /**
     * Set by the first showGuide call and never reset, so every later row skips the guide.
     */
    private boolean guideShown;

    public SecurityListAdapter(Context context) {
        this.context = context;
        updateData();
    }

    private void showGuide(View target) {
        if (guideShown) {
            return;
        } else {
            guideShown = true;
        }
        e.a((Activity) context)
                .a("SecurityListAdapter")
                .a(target, HighLight.Type.RECTANGLE)
                .a(R.layout.view_guide_rename_hint, new int[0])
                .a().b();
    }

    /**
     * There is no bounds check; an index outside the list throws from List.get.
     */
    public DeviceInfo getDevice(int index) {
        return devices.get(index);
    }

    /**
     * After the first call the same list object is cleared and refilled rather than replaced.
     * Sensors with status "03" are left out, every panel device is appended after the sensors, and
     * sortDevices then sets the final order. This method does not call notifyDataSetChanged, so
     * the caller must trigger the redraw.
     */
    public void updateData() {
        if (devices == null) {
            Logger2.error("updateData:1");
            devices = new ArrayList<DeviceInfo>();
        } else {
            Logger2.error("updateData:2");
            devices.clear();
        }
        for (int i = 0; i < MyApplication.instance.sensorDevices.size(); i++) {
            if (!"03".equals(MyApplication.instance.sensorDevices.get(i).getStatus())) {
                devices.add(MyApplication.instance.sensorDevices.get(i));
            }
        }
        devices.addAll(MyApplication.instance.panelDevices);
        DeviceListUtils.sortDevices(devices);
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
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // With two view types the list hands getView only a recycled row of the same type, so the
        // tag casts below match the inflated layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Types C0 and B9 use the security layout (type 0); every other type, B3 and 0C included,
        // uses the device layout (type 1).
        if (devices.get(position).getType().equals("C0") || devices.get(position).getType().equals("B9")) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SecurityHolder securityHolder = null;
        DeviceHolder deviceHolder = null;
        DeviceInfo device = getDevice(position);
        int type = getItemViewType(position);
        if (convertView == null) {
            // Both holders are created, but only the one matching the type is filled and stored as
            // the tag; the other is dropped.
            securityHolder = new SecurityHolder(this);
            deviceHolder = new DeviceHolder(this);
            switch (type) {
                case 0:
                    convertView = View.inflate(context, R.layout.item_security_listview, null);
                    securityHolder.nameTxt = (TextView) convertView.findViewById(R.id.item_devcies_name_txt);
                    securityHolder.statusTxt = (TextView) convertView.findViewById(R.id.item_devcies_status_txt);
                    securityHolder.contactATxt = (TextView) convertView.findViewById(R.id.item_door_contact_a_txt);
                    securityHolder.contactBTxt = (TextView) convertView.findViewById(R.id.item_door_contact_b_txt);
                    securityHolder.iconImg = (ImageView) convertView.findViewById(R.id.item_devcies_icon_img);
                    convertView.setTag(securityHolder);
                    break;
                case 1:
                    convertView = View.inflate(context, R.layout.item_device_security_list, null);
                    deviceHolder.iconLayout = (LinearLayout) convertView.findViewById(R.id.itme_devcies_icon_llayout);
                    deviceHolder.iconImg = (ImageView) convertView.findViewById(R.id.item_devcies_icon_img);
                    deviceHolder.nameTxt = (TextView) convertView.findViewById(R.id.tv_item_deveice_list_deveice_name);
                    deviceHolder.statusTxt = (TextView) convertView.findViewById(R.id.tv_item_deveice_list_deveice_status);
                    deviceHolder.brightnessTxt = (TextView) convertView.findViewById(R.id.tv_item_deveice_list_deveice_brightness);
                    deviceHolder.modeTxt = (TextView) convertView.findViewById(R.id.tv_item_deveice_list_deveice_mode);
                    convertView.setTag(deviceHolder);
                    break;
            }

        } else {
            switch (type) {
                case 0:
                    securityHolder = (SecurityHolder) convertView.getTag();
                    break;
                case 1:
                    deviceHolder = (DeviceHolder) convertView.getTag();
                    break;
            }
        }
        switch (type) {
            case 0:
                // The control string is cut into four-character slices, each passed to
                // getLinkTargetName with the reset hint as fallback. Statuses 04 and 02 read up to
                // index 24, so they need at least 24 characters, and the default branch needs at
                // least 10.
                String controlStr32 = device.getControlStr32();
                securityHolder.nameTxt.setText(DeviceNameUtils.getDeviceDisplayName(context, device));
                // For non-B9 sensors both this color and the status text are overridden after the
                // status branches.
                if (device.getOnLine() == 1) {
                    securityHolder.nameTxt.setTextColor(context.getResources().getColor(R.color.theme_pager_item_text));
                    securityHolder.statusTxt.setText(" - [" + context.getText(R.string.online_txt3) + "]");
                } else {
                    securityHolder.nameTxt.setTextColor(context.getResources().getColor(R.color.theme_pager_item_desc_text));
                    securityHolder.statusTxt.setText(" - [" + context.getText(R.string.offline_txt3) + "]");
                }
                // B9 rows show a fixed icon and one line of text and leave the switch early, so
                // they keep the online or offline status and color set above.
                if (device.getType().equals("B9")) {
                    securityHolder.iconImg.setImageResource(R.drawable.ic_switch_256px);
                    securityHolder.contactATxt.setText(R.string.app_blank_infrare_txt);
                    securityHolder.contactBTxt.setVisibility(View.GONE);
                    break;
                }
                String status = device.getStatus();
                // Visibility is reset because a recycled row may have been a B9 row with
                // contactBTxt hidden.
                securityHolder.statusTxt.setVisibility(View.VISIBLE);
                securityHolder.contactBTxt.setVisibility(View.VISIBLE);
                if (status.equals("04")) {// 4--水浸报警
                    securityHolder.iconImg.setImageResource(R.drawable.ic_water_alarm_on);
                    securityHolder.contactATxt.setText(this.context.getString(R.string.water_bind_txt) + DeviceNameUtils.getLinkTargetName(context, controlStr32.substring(2, 6), context.getString(R.string.hint_reset_target)));
                    securityHolder.contactBTxt.setText(this.context.getString(R.string.app_water_bind) + DeviceNameUtils.getLinkTargetName(context, controlStr32.substring(20, 24), context.getString(R.string.hint_reset_target)));
                } else if (status.equals("05")) {// 05 -烟感
                    securityHolder.iconImg.setImageResource(R.drawable.ic_gas_warn_a);
                    securityHolder.contactATxt.setText(this.context.getString(R.string.app_somke_alarm) + (DeviceNameUtils.getLinkTargetName(context, controlStr32.substring(2, 6), context.getString(R.string.hint_reset_target))));
                    securityHolder.contactBTxt.setText("");
                } else if (status.equals("06")) {// 06 -可燃气
                    securityHolder.iconImg.setImageResource(R.drawable.ic_security_gas_on);
                    securityHolder.contactATxt.setText(this.context.getString(R.string.app_gas_alarm) + (DeviceNameUtils.getLinkTargetName(context, controlStr32.substring(2, 6), context.getString(R.string.hint_reset_target))));
                    securityHolder.contactBTxt.setText("");
                } else if (status.equals("02")) {
                    securityHolder.iconImg.setImageResource(infraredIcons[0]);
                    securityHolder.contactBTxt.setVisibility(View.VISIBLE);
                    securityHolder.contactATxt.setText(this.context.getString(R.string.app_infraed_in_alarm)
                            + DeviceNameUtils.getLinkTargetName(context,
                            controlStr32.substring(2, 6), context.getString(R.string.hint_reset_target)));
                    securityHolder.contactBTxt.setText(this.context.getString(R.string.app_infraed_out_alarm)
                            + DeviceNameUtils.getLinkTargetName(context,
                            controlStr32.substring(20, 24), context.getString(R.string.hint_reset_target)));
                } else {
                    // 正常情况下是门磁
                    securityHolder.iconImg.setImageResource(magneticIcons[0]);
                    // Any other status, unknown ones included, lands here and reads its second
                    // target from characters 6-9 instead of 20-23.
                    securityHolder.contactATxt.setText(this.context.getString(R.string.A_bind_txt)
                            + DeviceNameUtils.getLinkTargetName(context,
                            controlStr32.substring(2, 6), context.getString(R.string.hint_reset_target)));
                    securityHolder.contactBTxt
                            .setText(
                                    context.getString(R.string.app_btn_alarm)
                                            + DeviceNameUtils.getLinkTargetName(context, controlStr32.substring(6, 10), context.getString(R.string.hint_reset_target)));
                }
                // After every non-B9 branch the status text is hidden and the name gets the online
                // color, so these rows look the same whether the device is online or not.
                securityHolder.statusTxt.setVisibility(View.GONE);
                securityHolder.nameTxt.setTextColor(this.context
                        .getResources().getColor(R.color.theme_pager_item_text));
                break;
            case 1:
                // A new listener is attached on every bind, replacing the one left from the row's
                // previous device.
                deviceHolder.iconLayout.setOnClickListener(new DeviceToggleClickListener(device));
                deviceHolder.iconImg.setImageResource(DeviceIconHelper.getDeviceIcon(device));
                deviceHolder.nameTxt.setText(DeviceNameUtils.getDeviceDisplayName(context, device));

                // Unlike the security rows, the device rows keep this online or offline color and
                // status text.
                if (device.getOnLine() == 1) {
                    deviceHolder.nameTxt.setTextColor(context.getResources().getColor(R.color.theme_pager_item_text));
                    deviceHolder.statusTxt.setText(" - [" + context.getText(R.string.online_txt3) + "]");
                } else {
                    deviceHolder.nameTxt.setTextColor(context.getResources().getColor(R.color.theme_pager_item_desc_text));
                    deviceHolder.statusTxt.setText(" - [" + context.getText(R.string.offline_txt3) + "]");
                }
                // B3 rows hide brightness and mode. All other types show both, with the mode text
                // cleared first so a recycled row keeps no earlier mode text.
                if (device.getType().equals("B3")) {
                    deviceHolder.brightnessTxt.setVisibility(View.GONE);
                    deviceHolder.modeTxt.setVisibility(View.GONE);
                } else {
                    deviceHolder.brightnessTxt.setVisibility(View.VISIBLE);
                    deviceHolder.modeTxt.setVisibility(View.VISIBLE);
                    deviceHolder.modeTxt.setText("");

                    // The brightness reading is divided by 10 before the percent sign is appended.
                    deviceHolder.brightnessTxt.setText(this.context.getString(R.string.brightness_txt) + device.getBrightness() / 10 + "%");
                }
                // For 0C devices the mode sits in the top three bits of the byte at characters
                // 20-21 of the control string, read as hex. For example, "A5" is 165; 165 & 0xE0
                // is 160, and 160 >> 5 is 5, which gives induction mode. A slice containing X
                // keeps mode 0, which gives light mode.
                if (device.getType().equals("0C")) {
                    String s = device.getControlStr32().substring(20, 22);
                    int modeValue = 0;
                    if (!s.contains("X")) {
                        // 高3位表示模式
                        modeValue = (Integer.valueOf(device.getControlStr32().substring(20, 22), 16) & 0xE0) >> 5;
                    }
                    byte mode = (byte) modeValue;

                    // Modes 4, 6 and 7 match no branch, so the mode text stays empty.
                    if (mode == 2 || mode == 3) {
                        deviceHolder.modeTxt.setText(context.getString(R.string.alarm_mode));
                    } else if (mode == 1 || mode == 5) {
                        deviceHolder.modeTxt.setText(context.getString(R.string.induction_mode));
                    } else if (mode == 0) {
                        deviceHolder.modeTxt.setText(context.getString(R.string.light_mode));
                    }
                } else if (device.getType().equals("B3")) {

                    deviceHolder.modeTxt.setVisibility(View.GONE);
                }
                break;
        }


        // Called for every row, but only the first call reaches the guide code, and that call
        // targets this row.
        showGuide(convertView);
        return convertView;
    }

}

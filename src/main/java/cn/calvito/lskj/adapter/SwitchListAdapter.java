/*
 * Shows the switch devices and turns their on-screen keys into LAN control commands. getView
 * chooses one of two row layouts through getItemViewType and decodes each device's hex control
 * string to show how many keys it has and which are on. It gives every key and icon a listener
 * holding this adapter and the device. buildControlCommand and sendCommand are package-private
 * helpers: the first derives a toggle command from the current control string, and the second
 * passes a command to the shared LanCommandSender. notifyDataSetChanged reloads the sorted
 * MyApplication.instance.switchDevices into the held list before redrawing.
 */
package cn.calvito.lskj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.MyApplication;
import com.calvito.lskj_base.helper.DeviceIconHelper;

import com.deng.zndj.R;
import com.calvito.lskj_base.helper.DeviceListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists devices in two row layouts: "B2" devices get the four-key touch row, all others the
 * general row with up to three switch keys.
 */
public class SwitchListAdapter extends BaseAdapter {
    /**
     * Read once from the theme colours; in both layouts even positions get evenColor and odd ones
     * oddColor.
     */
    private final int evenColor, oddColor;
    private Context context;
    private List<DeviceInfo> devices;
    /**
     * All switch commands from every row go out through this one shared sender.
     */
    private final LanCommandSender lanClient;
    /**
     * Index 0 is the "on" icon and index 1 the "off" icon in both arrays.
     */
    private final int[] switchIcons, newSwitchIcons;
    OnDeviceClickListener itemClickListener;

    public SwitchListAdapter(Context context, List<DeviceInfo> devices) {
        this.context = context;
        // devices may be null: getCount then reports 0, and the first notifyDataSetChanged creates
        // a list.
        this.devices = devices;
        evenColor = context.getResources().getColor(R.color.theme_device_item_1_bg);
        oddColor = context.getResources().getColor(R.color.theme_device_item_2_bg);
        lanClient = LanCommandSender.getInstance();
        // The tough-switch icons serve the four-key "B2" rows, and newSwitchIcons serves the
        // three-key "B4" keys in the general row.
        this.switchIcons = new int[]{
                R.drawable.ic_tough_switch_on, R.drawable.ic_tough_switch_off
        };
        this.newSwitchIcons = new int[]{
                R.drawable.ic_new_switch_on, R.drawable.ic_new_switch_off
        };
    }

    public DeviceInfo getDevice(int position) {
        // Used by getView and getItem; it throws for a position outside the list.
        return devices.get(position);
    }

    public void setItemClickListener(OnDeviceClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        return getDevice(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not follow a device when the list is reordered by a
        // refresh.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only "B2" maps to type 1. Any new type returned here must stay below getViewTypeCount.
        switch (devices.get(position).getType()) {
            case "B2":
                return 1;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of types from getItemViewType, or a recycled row could hold the
        // wrong holder class for the cast in getView.
        return 2;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // v is either the recycled view or, once inflated below, the new row; it is what getView
        // returns.
        View v = view;
        DeviceViewHolder2 deviceViewHolder2;
        ToughSwitchViewHolder toughSwitchViewHolder;
        // A recycled view always comes from the same view type, so the tag cast matches the
        // branch.
        switch (getItemViewType(position)) {
            case 0:
                // The holder is built and stored in the tag only for a new row. A recycled row of
                // the same type reuses it, so every property below is set on each bind.
                if (v == null) {
                    deviceViewHolder2 = new DeviceViewHolder2();
                    // Inflated with no parent, so the layout's root width and height attributes
                    // are not applied and the list gives the row default layout params.
                    v = View.inflate(context, R.layout.item_intelligent_switch, null);
                    deviceViewHolder2.rootLayout = (RelativeLayout) v.findViewById(R.id.rl_to_control_list);
                    deviceViewHolder2.iconLayout = (LinearLayout) v.findViewById(R.id.itme_devcies_icon_llayout);
                    deviceViewHolder2.iconImage = (ImageView) v.findViewById(R.id.item_devcies_icon_img);
                    deviceViewHolder2.nameText = (TextView) v.findViewById(R.id.item_devcies_name_txt);
                    deviceViewHolder2.statusText = (TextView) v.findViewById(R.id.item_devcies_status);
                    deviceViewHolder2.onlineText = (TextView) v.findViewById(R.id.item_devcies_online_txt);
                    deviceViewHolder2.switchOne = (ImageView) v.findViewById(R.id.iv_switch_one);
                    deviceViewHolder2.switchTwo = (ImageView) v.findViewById(R.id.iv_switch_two);
                    deviceViewHolder2.switchThree = (ImageView) v.findViewById(R.id.iv_switch_three);
                    v.setTag(deviceViewHolder2);
                } else {
                    deviceViewHolder2 = (DeviceViewHolder2) v.getTag();
                }
                DeviceInfo device = getDevice(position);
                // Only "B4" devices show the three switch keys; every other type in this layout
                // hides them.
                if (device.getType().equals("B4")) {
                    try {
                        // The control string is hex text. Characters 2–3 give the channel count
                        // and 10–11 the on/off bits. For example, "03" gives 3 channels and "05"
                        // turns on channels 1 and 3.
                        int channelCount = Integer.parseInt(device.getControlStr32().substring(2, 4), 16);
                        // Both fields come from the same string; one shorter than 12 characters
                        // makes substring throw and lands in the catch, which hides the three
                        // keys.
                        int status_switch = Integer.parseInt(device.getControlStr32().substring(10, 12), 16);

                        //根据返回的报文得到开关的按键
                        deviceViewHolder2.switchOne.setVisibility(channelCount >= 1 ? View.VISIBLE : View.GONE);
                        deviceViewHolder2.switchTwo.setVisibility(channelCount >= 2 ? View.VISIBLE : View.GONE);
                        deviceViewHolder2.switchThree.setVisibility(channelCount >= 3 ? View.VISIBLE : View.GONE);
                        // These listeners get 1, 2 and 3, while the four-key row passes 0 to 3;
                        // each listener class decides what its number means.
                        deviceViewHolder2.switchOne.setOnClickListener(new SwitchClickListener(this, device, 1));
                        deviceViewHolder2.switchTwo.setOnClickListener(new SwitchClickListener(this, device, 2));
                        deviceViewHolder2.switchThree.setOnClickListener(new SwitchClickListener(this, device, 3));

                        //状态为02时按位显示各开关状态，否则全部显示为关闭
                        if (device.getStatus().equals("02")) {
                            // isBitSet takes 0-based channels, so key one reads bit 0, key two bit
                            // 1 and key three bit 2.
                            deviceViewHolder2.switchOne.setImageResource(newSwitchIcons[isBitSet(status_switch, 0) ? 0 : 1]);
                            deviceViewHolder2.switchTwo.setImageResource(newSwitchIcons[isBitSet(status_switch, 1) ? 0 : 1]);
                            deviceViewHolder2.switchThree.setImageResource(newSwitchIcons[isBitSet(status_switch, 2) ? 0 : 1]);
                        } else {
                            // Any status other than "02" shows all three keys off, while their
                            // visibility and listeners stay as set above.
                            deviceViewHolder2.switchOne.setImageResource(newSwitchIcons[1]);
                            deviceViewHolder2.switchTwo.setImageResource(newSwitchIcons[1]);
                            deviceViewHolder2.switchThree.setImageResource(newSwitchIcons[1]);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        deviceViewHolder2.switchOne.setVisibility(View.GONE);
                        deviceViewHolder2.switchTwo.setVisibility(View.GONE);
                        deviceViewHolder2.switchThree.setVisibility(View.GONE);
                    }
                } else {
                    // Rows that are not "B4" hide all three keys on each bind, so a recycled "B4"
                    // row does not keep its keys.
                    deviceViewHolder2.switchOne.setVisibility(View.GONE);
                    deviceViewHolder2.switchTwo.setVisibility(View.GONE);
                    deviceViewHolder2.switchThree.setVisibility(View.GONE);
                }

                //偶数和奇数背景色
                if (position % 2 == 0) {
                    deviceViewHolder2.rootLayout.setBackgroundColor(evenColor);
                } else {
                    deviceViewHolder2.rootLayout.setBackgroundColor(oddColor);
                }

                //加载图标
                deviceViewHolder2.iconImage.setImageResource(DeviceIconHelper.getDeviceIcon(device));
                // Each bind gives the icon area a new DeviceClickListener for this row's device.
                deviceViewHolder2.iconLayout.setOnClickListener(new DeviceClickListener(this, device));
                // "?" marks a device with no name. The serial is shown as a decimal number, so
                // serial "1A" shows as 26.
                if (device.getName().equals("?")) {
                    // No try surrounds this, so an SN that is not hex makes NumberFormatException
                    // leave getView.
                    int sn = Integer.valueOf(device.getSn(), 16);
                    // The label and number are separated by a space here, while LightSelectAdapter
                    // joins them without one.
                    deviceViewHolder2.nameText.setText(context.getString(R.string.unkownname) + " " + sn);
                } else {
                    // A leading digit is dropped from the displayed name, so "2Lamp" shows as
                    // "Lamp".
                    if (Character.isDigit(device.getName().charAt(0))) {
                        // substring(1) drops only the first character, so "12Lamp" shows as
                        // "2Lamp".
                        deviceViewHolder2.nameText.setText(device.getName().substring(1));
                    } else {
                        deviceViewHolder2.nameText.setText(device.getName());
                    }
                }
                // Only an online value of exactly 1 counts as online.
                if (device.getOnLine() == 1) {
                    deviceViewHolder2.nameText.setTextColor(context.getResources().getColor(R.color.theme_pager_item_text));
                    deviceViewHolder2.statusText.setText(context.getString(R.string.online_txt3));
                } else {
                    deviceViewHolder2.nameText.setTextColor(context.getResources().getColor(R.color.theme_pager_item_desc_text));
                    deviceViewHolder2.statusText.setText(context.getString(R.string.offline_txt3));
                }
                break;
            // Type 1 is the four-key row; as the last case it needs no break.
            case 1:
                if (v == null) {
                    toughSwitchViewHolder = new ToughSwitchViewHolder();
                    v = View.inflate(context, R.layout.item_intelligent_tough_switch, null);
                    toughSwitchViewHolder.rootLayout = (RelativeLayout) v.findViewById(R.id.rl_to_control_list);
                    toughSwitchViewHolder.iconLayout = (LinearLayout) v.findViewById(R.id.itme_devcies_icon_llayout);
                    toughSwitchViewHolder.iconImage = (ImageView) v.findViewById(R.id.item_devcies_icon_img);
                    toughSwitchViewHolder.nameText = (TextView) v.findViewById(R.id.item_devcies_name_txt);
                    toughSwitchViewHolder.stateText = (TextView) v.findViewById(R.id.item_devcies_status_txt);
                    toughSwitchViewHolder.toughOne = (ImageView) v.findViewById(R.id.tv_tough_one);
                    toughSwitchViewHolder.toughTwo = (ImageView) v.findViewById(R.id.tv_tough_two);
                    toughSwitchViewHolder.toughThree = (ImageView) v.findViewById(R.id.tv_tough_three);
                    toughSwitchViewHolder.toughFour = (ImageView) v.findViewById(R.id.tv_tough_four);
                    v.setTag(toughSwitchViewHolder);
                } else {
                    toughSwitchViewHolder = (ToughSwitchViewHolder) v.getTag();
                }
                // The four-key row repeats the background, icon, name and online rules of the
                // general row, using its own holder fields.
                DeviceInfo deviceInfo = getDevice(position);
                if (position % 2 == 0) {
                    toughSwitchViewHolder.rootLayout.setBackgroundColor(evenColor);
                } else {
                    toughSwitchViewHolder.rootLayout.setBackgroundColor(oddColor);
                }
                toughSwitchViewHolder.iconImage.setImageResource(DeviceIconHelper.getDeviceIcon(deviceInfo));
                toughSwitchViewHolder.iconLayout.setOnClickListener(new DeviceClickListener(this, deviceInfo));

                //名称以数字开头时去掉首字符
                if (deviceInfo.getName().equals("?")) {
                    // Same display rules as the general row: for example, SN "0F" shows as the
                    // unknown label, a space and 15.
                    int sn = Integer.valueOf(deviceInfo.getSn(), 16);
                    toughSwitchViewHolder.nameText.setText(context.getString(R.string.unkownname) + " " + sn);
                } else {
                    if (Character.isDigit(deviceInfo.getName().charAt(0))) {
                        toughSwitchViewHolder.nameText.setText(deviceInfo.getName().substring(1));
                    } else {
                        toughSwitchViewHolder.nameText.setText(deviceInfo.getName());
                    }
                }
                if (deviceInfo.getOnLine() == 1) {
                    toughSwitchViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.theme_pager_item_text));
                    // getText keeps any styling in the string resource, whereas the general row
                    // uses getString, which returns plain text.
                    toughSwitchViewHolder.stateText.setText(context.getText(R.string.online_txt3));
                } else {
                    toughSwitchViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.theme_pager_item_desc_text));
                    toughSwitchViewHolder.stateText.setText(context.getText(R.string.offline_txt3));
                }
                // A null control string makes length() throw below, outside the try.
                String cbin = deviceInfo.getControlStr32();
                // Strings shorter than 12 characters skip all key binding, and all four keys are
                // hidden.
                if (cbin.length() >= 12) {
                    try {
                        // If either parse throws, even after updateToughSwitchVisibility has shown
                        // keys, the catch below hides all four.
                        String bin = cbin.substring(10, 12);
                        // Characters 2–3 are the key count and decide how many of the four keys
                        // are shown.
                        int switch_tough_one = Integer.valueOf(cbin.substring(2, 4), 16);
                        // The key count is applied before the icons, so a count of 2 shows keys
                        // one and two; icons and listeners are still set on the hidden keys.
                        updateToughSwitchVisibility(toughSwitchViewHolder, switch_tough_one);
                        int val = Integer.valueOf(bin, 16);
                        // A key shows "on" only when the status is "02" and its bit is set. Bits
                        // 0–3 map to keys one to four, so 0x09 lights keys one and four.
                        if (deviceInfo.getStatus().equals("02") && (val & (int) Math.pow(2.0, 0)) == (int) Math.pow(2.0, 0)) {
                            toughSwitchViewHolder.toughOne.setImageResource(switchIcons[0]);
                        } else {
                            toughSwitchViewHolder.toughOne.setImageResource(switchIcons[1]);
                        }
                        if (deviceInfo.getStatus().equals("02") && (val & (int) Math.pow(2.0, 1)) == (int) Math.pow(2.0, 1)) {
                            toughSwitchViewHolder.toughTwo.setImageResource(switchIcons[0]);
                        } else {
                            toughSwitchViewHolder.toughTwo.setImageResource(switchIcons[1]);
                        }
                        if (deviceInfo.getStatus().equals("02") && (val & (int) Math.pow(2.0, 2)) == (int) Math.pow(2.0, 2)) {
                            toughSwitchViewHolder.toughThree.setImageResource(switchIcons[0]);
                        } else {
                            toughSwitchViewHolder.toughThree.setImageResource(switchIcons[1]);
                        }
                        if (deviceInfo.getStatus().equals("02") && (val & (int) Math.pow(2.0, 3)) == (int) Math.pow(2.0, 3)) {
                            toughSwitchViewHolder.toughFour.setImageResource(switchIcons[0]);
                        } else {
                            toughSwitchViewHolder.toughFour.setImageResource(switchIcons[1]);
                        }
                        // Here the indexes are 0-based and become masks 1, 2, 4 and 8 in the click
                        // listener.
                        toughSwitchViewHolder.toughOne.setOnClickListener(new ToughSwitchClickListener(this, deviceInfo, 0));
                        toughSwitchViewHolder.toughTwo.setOnClickListener(new ToughSwitchClickListener(this, deviceInfo, 1));
                        toughSwitchViewHolder.toughThree.setOnClickListener(new ToughSwitchClickListener(this, deviceInfo, 2));
                        toughSwitchViewHolder.toughFour.setOnClickListener(new ToughSwitchClickListener(this, deviceInfo, 3));
                    } catch (Exception e) {
                        // When parsing fails, all four keys are hidden so no stale state from a
                        // recycled row is shown.
                        toughSwitchViewHolder.toughOne.setVisibility(View.GONE);
                        toughSwitchViewHolder.toughTwo.setVisibility(View.GONE);
                        toughSwitchViewHolder.toughThree.setVisibility(View.GONE);
                        toughSwitchViewHolder.toughFour.setVisibility(View.GONE);
                    }
                } else {
                    // Hides every key for short strings so a recycled row from a device with keys
                    // does not keep them.
                    toughSwitchViewHolder.toughOne.setVisibility(View.GONE);
                    toughSwitchViewHolder.toughTwo.setVisibility(View.GONE);
                    toughSwitchViewHolder.toughThree.setVisibility(View.GONE);
                    toughSwitchViewHolder.toughFour.setVisibility(View.GONE);
                }
        }
        // Only 0 and 1 come from getItemViewType, so one of the two cases always binds v before it
        // is returned.
        return v;
    }


    /**
     * All four keys are reset to visible first, because the view may be recycled. The switch
     * then hides the slots beyond the count; for example, 2 hides keys three and four. Counts
     * above 4 leave the reset state in place.
     */
    private void updateToughSwitchVisibility(ToughSwitchViewHolder toughSwitchViewHolder, int switch_count) {
        toughSwitchViewHolder.toughFour.setVisibility(View.VISIBLE);
        toughSwitchViewHolder.toughThree.setVisibility(View.VISIBLE);
        toughSwitchViewHolder.toughTwo.setVisibility(View.VISIBLE);
        toughSwitchViewHolder.toughOne.setVisibility(View.VISIBLE);
        switch (switch_count) {
            case 0:
                toughSwitchViewHolder.toughFour.setVisibility(View.GONE);
                toughSwitchViewHolder.toughThree.setVisibility(View.GONE);
                toughSwitchViewHolder.toughTwo.setVisibility(View.GONE);
                toughSwitchViewHolder.toughOne.setVisibility(View.GONE);
                break;
            case 1:
                toughSwitchViewHolder.toughFour.setVisibility(View.GONE);
                toughSwitchViewHolder.toughThree.setVisibility(View.GONE);
                toughSwitchViewHolder.toughTwo.setVisibility(View.GONE);
                break;
            case 2:
                toughSwitchViewHolder.toughFour.setVisibility(View.GONE);
                toughSwitchViewHolder.toughThree.setVisibility(View.GONE);
                break;
            case 3:
                toughSwitchViewHolder.toughFour.setVisibility(View.GONE);
                break;
            case 4:
                break;
        }
    }

    /**
     * channel is 0-based, so channel 0 tests mask 1, the first key in the general row.
     */
    private boolean isBitSet(int status_switch, int channel) {
        // For example, channel 2 gives mask 4, so a status of 5 reports that channel as on.
        int val = (int) Math.pow(2.0, channel);
        return (status_switch & val) == val;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void notifyDataSetChanged() {
        // The list given to the constructor is cleared and refilled in place, so anyone holding
        // that list sees the new contents. Callers cannot push their own list through this method.
        if (devices == null)
            devices = new ArrayList<>();
        else
            devices.clear();
        // The rows take the order DeviceListUtils.sortDevices returns, and that order also decides
        // each row's position, background colour and item id.
        devices.addAll(DeviceListUtils.sortDevices(MyApplication.instance.switchDevices));
        super.notifyDataSetChanged();
    }


    /**
     * Builds the command text that toggles the switch with bit mask val. It returns "" when the
     * control string is shorter than 12 characters or cannot be parsed.
     */
    String buildControlCommand(DeviceInfo deviceInfo, int val) {
        try {
            String controlstr = deviceInfo.getControlStr32();
            if (controlstr.length() >= 12) {
                // These are the same positions getView uses: characters 10–11 are the status byte
                // and 2–3 the channel count, which is copied unchanged into the command.
                String control_status = controlstr.substring(10, 12);
                String control_model_maxchannel = controlstr.substring(2, 4);
                //得到开关的个数
                int max_count = Integer.valueOf(control_model_maxchannel, 16);
                // This mask has one bit for each channel; for example, 3 channels give 1+2+4 = 7.
                int max = 0;
                // A count of 0 leaves max at 0, so def is 0 and every tap takes the unset branch
                // below.
                for (int j = 0; j < max_count; j++) {
                    // Math.pow returns a double that is exact for these small powers, so the cast
                    // gives exactly 1, 2, 4 and so on.
                    max += (int) Math.pow(2.0, (double) j);
                }
                //按开关个数屏蔽当前状态字节
                int def = Integer.valueOf(control_status, 16) & max;
                //该位已置位
                if ((def & val) == val) {
                    //状态不为01时从当前状态中清除该位
                    if (!deviceInfo.getStatus().equals("01")) {
                        // Clears the tapped bit. For example, def 5 with val 4 leaves 1, which is
                        // sent with the "02" prefix.
                        val = def - val;
                    }
                    // When no bit is left on, the "01" prefix is used. For example, def 4 with val
                    // 4 gives 0 and sends "00".
                    if (val == 0) {
                        //关灯状态
                        String valStr = Integer.toHexString(val);
                        // The command keeps a fixed layout: prefix, the copied channel count,
                        // "00", "XXXX", the two-digit value and a run of X's. For example, 3
                        // channels and value 0 give "0103" + "00" + "XXXX" + "00" + the X's.
                        return "01" + control_model_maxchannel + "00" + "XXXX" + (valStr.length() < 2 ? ("0" + valStr) : valStr) + "XXXXXXXXXXXXXXXXXXXX";
                    } else {
                        //开灯状态
                        String valStr = Integer.toHexString(val);
                        // Reached when bits remain after clearing, or when status is "01" and val
                        // stays the tapped mask.
                        return "02" + control_model_maxchannel + "00" + "XXXX" + (valStr.length() < 2 ? ("0" + valStr) : valStr) + "XXXXXXXXXXXXXXXXXXXX";
                    }
                } else {
                    //该位未置位
                    //状态不为01时在当前状态上加上该位
                    if (!deviceInfo.getStatus().equals("01")) {
                        // Sets the tapped bit. For example, def 5 with val 2 gives 7, which is
                        // sent as "07".
                        val = def + val;
                    }
                    // The value is padded to two hex digits so it keeps its fixed place in the
                    // command.
                    String valSting = Integer.toHexString(val);
                    return "02" + control_model_maxchannel + "00" + "XXXX" + (valSting.length() < 2 ? ("0" + valSting) : valSting) + "XXXXXXXXXXXXXXXXXXXX";
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * An empty command from buildControlCommand is passed on to the sender as it is.
     */
    void sendCommand(DeviceInfo deviceInfo, String command) {
        lanClient.buildRawCommand(deviceInfo, command);
    }
}

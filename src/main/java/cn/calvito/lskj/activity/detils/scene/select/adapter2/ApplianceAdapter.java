/*
 * Binds the appliance group of a device-selection expandable list: a fixed header plus one child
 * row per DeviceInfo. Each row's look and click targets depend on characters 2–3 of the device's
 * control string. Rows with "02" are matched against an infrared plugin that is reached only by
 * reflection, so its methods are looked up once in the constructor and checked for null before
 * each use. Row listeners call back into showApplianceDialog, showInfraredDialog and
 * openInfraredInfo. The last appliance dialog and its SceneSelectAdapter stay in fields, so
 * fillAllDeviceInfo can refresh the open list.
 */
package cn.calvito.lskj.activity.detils.scene.select.adapter2;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.protocol.CommandUtils;
import cn.calvito.lskj.activity.appliance.SceneSelectAdapter;
import cn.calvito.lskj.activity.detils.scene.select.adapter.SceneNumAdapter;
import cn.calvito.lskj.activity.detils.scene.select.bean.DeviceSelectItem;
import cn.calvito.lskj.utils.DeviceNameUtils;
import cn.calvito.tools.ToastUtil;

import com.deng.zndj.R;
import com.calvito.lskj_base.helper.DensityUtil;
import com.zalsatec.sdk.lskj.config.SceneConfig;
import com.zalsatec.sdk.lskj.scene.DeviceNameFormatter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class ApplianceAdapter extends DeviceSelectItem {
    /**
     * Last dialog built by showApplianceDialog; while it is still showing, another call opens
     * nothing new.
     */
    public AlertDialog dialog;
    /**
     * Replaced on each showApplianceDialog call; fillAllDeviceInfo reads its mac, so it stays null
     * until that method has run once.
     */
    private SceneSelectAdapter applianceAdapter;
    private SceneNumAdapter detailAdapter;
    /**
     * Reflected plugin methods, each taking a MAC string and invoked with a null receiver. Lookup
     * stops at the first failure, so a missing method leaves it and the ones after it null.
     */
    private Method infraredNameMethod;
    private Method infraredIdNameMethod;
    private Method infraredSceneMethod;

    public ApplianceAdapter(Context act) {
        super(act);
        // Lookup failures are only logged, so the adapter still binds rows without the plugin.
        // getDeviceView then skips infrared naming, and both infrared entry points return at once.
        try {
            Class<?> clazz = Class.forName("cn.calvito.plugin.infrared.utils.InfraredExternalUtils");
            infraredNameMethod = clazz.getMethod("getInfraredNameByMac", String.class);
            infraredIdNameMethod = clazz.getMethod("getInfraredIdNameByMac", String.class);
            infraredSceneMethod = clazz.getMethod("getInfraredSceneByMac", String.class);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_appliance_child;
    }

    /**
     * The group-header layout, which getView inflates; getLayoutId above gives the child-row
     * layout.
     */
    @Override
    public int getItemType() {
        return R.layout.item_appliance_parent;
    }

    @Override
    public View getView(View convertView, int groupPosition) {
        convertView = View.inflate(context, getItemType(), null);
        TextView deviceNameHead = (TextView) convertView
                .findViewById(R.id.item_devices_name_txt);
        deviceNameHead.setText(R.string.appliance_txt);
        return convertView;
    }

    /**
     * Binds one child row. The holder is reused on recycled views, so each branch must reset every
     * view and listener that another branch may have changed.
     */
    @Override
    public View getDeviceView(View convertView, DeviceInfo deviceInfo,
                              boolean isLast) {
        ApplianceViewHolder holder;
        if (convertView == null) {
            holder = new ApplianceViewHolder();
            convertView = View.inflate(context, getLayoutId(), null);
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_to_control_list);
            holder.divider = (ImageView) convertView.findViewById(R.id.item_switch_line_img);
            holder.iconLayout = (LinearLayout) convertView.findViewById(R.id.itme_devcies_icon_llayout);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_devcies_icon_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.item_devcies_name_txt);
            holder.statusText = (TextView) convertView.findViewById(R.id.item_devcies_status);
            holder.switchGroup = (RadioGroup) convertView.findViewById(R.id.select_yk);
            holder.switchOne = (RadioButton) convertView.findViewById(R.id.iv_switch_one);
            holder.switchTwo = (RadioButton) convertView.findViewById(R.id.iv_switch_two);
            holder.switchThree = (RadioButton) convertView.findViewById(R.id.iv_switch_three);
            convertView.setTag(holder);
        } else {
            holder = (ApplianceViewHolder) convertView.getTag();
        }
        // Removes any listener left on the recycled group first, so the setChecked and clearCheck
        // calls below do not report as user changes.
        holder.switchGroup.setOnCheckedChangeListener(null);
        // A string shorter than 4 characters gets only the default icon; its text, visibility and
        // listeners keep whatever the recycled row last showed.
        if (deviceInfo.getControlStr32().length() >= 4) {
            // For example, a control string starting "AB02" gives "02" and the switch branch; "01"
            // and "03" share the branch right below.
            String code = deviceInfo.getControlStr32().substring(2, 4);
            if (code.equals("01") || code.equals("03")) {
                if (deviceInfo.getStatus().equals("02")) {
                    holder.icon.setImageResource(R.drawable.ic_yuba_a);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_yuba_b);
                }
                holder.switchGroup.setVisibility(View.GONE);
                holder.nameText.setText(DeviceNameUtils.getDeviceDisplayName(context, deviceInfo));
                holder.statusText.setVisibility(View.GONE);
                // Only this branch opens a screen on a root tap; the icon listener is cleared
                // because a recycled "02" row may have set one.
                holder.rootLayout.setOnClickListener(new YubaItemClickListener(this, deviceInfo));
                holder.icon.setOnClickListener(null);
            } else if (code.equals("02")) {
                holder.icon.setImageResource(R.drawable.ic_other_device_a);
                holder.statusText.setVisibility(View.VISIBLE);
                holder.switchGroup.setVisibility(View.VISIBLE);
                // Characters 4–5 pick the checked button, e.g. "01" checks switchOne; any other
                // value clears the group. The control string must be at least 6 characters long
                // here.
                String switchState = deviceInfo.getControlStr32().substring(4, 6);
                if (switchState.equals("01")) {
                    holder.switchOne.setChecked(true);
                } else if (switchState.equals("02")) {
                    holder.switchTwo.setChecked(true);
                } else if (switchState.equals("03")) {
                    holder.switchThree.setChecked(true);
                } else {
                    holder.switchGroup.clearCheck();
                }
                // Takes the cached device object when present; otherwise the MAC is cut from
                // characters 12–23, which needs a string of at least 24 characters.
                String mac;
                if (deviceInfo.getObject() != null) {
                    mac = (String) deviceInfo.getObject();
                } else {
                    mac = deviceInfo.getControlStr32().substring(12, 24);
                    // A MAC containing "xxxxxx", in either case, is used for this bind but not
                    // cached, so the next bind cuts it from the string again.
                    if (!mac.toLowerCase().contains("xxxxxx")) {
                        deviceInfo.setObject(mac);
                    }
                }
                // When the name lookup is missing, this whole block is skipped and the row's name,
                // status and listeners are left as they were.
                try {
                    if (infraredNameMethod != null) {
                        // A result equal to the MAC, with no saved name, selects the three-switch
                        // layout; any other result, or a saved name, selects the named layout. A
                        // null result makes equals throw, and the catch below logs it.
                        String infraredName = (String) infraredNameMethod.invoke(null, mac);
                        // a name starting with "0" was stored from the infrared plugin
                        boolean hasSavedName = deviceInfo.getName().substring(0, 1).equals("0");
                        // An empty device name makes the substring above throw, which is logged
                        // below with the row only half bound.
                        if (infraredName.equals(mac) && !hasSavedName) {
                            holder.switchOne.setVisibility(View.VISIBLE);
                            holder.switchTwo.setVisibility(View.VISIBLE);
                            holder.switchThree.setVisibility(View.VISIBLE);
                            String deviceTitle = DeviceNameFormatter.formatName(mac);
                            holder.nameText.setText(deviceTitle);
                            holder.rootLayout.setOnClickListener(null);
                            if (deviceInfo.getOnLine() == 1) {
                                holder.statusText.setText(context.getText(R.string.online_txt3));
                            } else {
                                holder.statusText.setText(context.getText(R.string.offline_txt3));
                            }
                            if (deviceInfo.getControlStr32().substring(2, 4).equals("02")) {
                                holder.icon.setOnClickListener(new ApplianceDialogListener(this, deviceInfo));
                            }
                        } else {
                            holder.icon.setOnClickListener(null);
                            holder.switchOne.setVisibility(View.GONE);
                            holder.switchTwo.setVisibility(View.GONE);
                            holder.switchThree.setVisibility(View.GONE);
                            if (hasSavedName) {
                                holder.nameText.setText(CommandUtils.displayName(deviceInfo));
                            } else {
                                holder.nameText.setText("" + infraredName);
                                // Storing "0" plus the plugin name and sending it over the LAN
                                // makes later binds see a saved name, so the command goes out once
                                // per new name rather than on every bind.
                                if (!infraredName.equals(mac) && !infraredName.equals(CommandUtils.displayName(deviceInfo))) {
                                    deviceInfo.setName("0" + infraredName);
                                    LanCommandSender.getInstance().sendNameCommand(deviceInfo);
                                }
                            }
                            holder.icon.setOnClickListener(null);
                            if (deviceInfo.getOnLine() == 1) {
                                holder.statusText.setText(mac + "\n[万能红外] " + context.getText(R.string.online_txt3));
                            } else {
                                holder.statusText.setText(mac + "\n[万能红外] " + context.getText(R.string.offline_txt3));
                            }
                            holder.rootLayout.setOnClickListener(new InfraredSettingsListener(this, deviceInfo, mac));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                holder.icon.setImageResource(R.drawable.ic_other_device_a);
                holder.switchGroup.setVisibility(View.GONE);
                holder.nameText.setText(DeviceNameUtils.getDeviceDisplayName(context, deviceInfo));
                holder.statusText.setVisibility(View.GONE);
                holder.rootLayout.setOnClickListener(null);
                holder.icon.setOnClickListener(null);
            }
        } else {
            holder.icon.setImageResource(R.drawable.ic_other_device_a);
        }
        // Attached on every row, including rows whose switch group is hidden.
        holder.switchOne.setOnClickListener(new SwitchOneClickListener(this, deviceInfo));
        holder.switchTwo.setOnClickListener(new SwitchTwoClickListener(this, deviceInfo));
        holder.switchThree.setOnClickListener(new SwitchThreeClickListener(this, deviceInfo));
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.divider.getLayoutParams();
        // Only the last row gets a 20dp bottom margin under its divider. Other rows are reset to 0
        // because a recycled view may carry the last row's margin.
        if (isLast) {
            layoutParams.setMargins(0, 0, 0, DensityUtil.dpToPx(context, 20.0F));
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
        }
        holder.divider.setLayoutParams(layoutParams);
        return convertView;
    }

    /**
     * An empty plugin id shows a toast and opens nothing. This dialog is not kept in the dialog
     * field, so the showing check in showApplianceDialog does not cover it.
     */
    void showInfraredDialog(String title, final String mac, final DeviceInfo deviceInfo) {
        if (infraredIdNameMethod == null) {
            return;
        }
        try {
            String infraredId = (String) infraredIdNameMethod.invoke(null, mac);
            if (infraredId.equals("")) {
                ToastUtil.showCenteredToast("该红外离线,无法编辑");
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            try {
                // Items are set with a null click listener, so the dialog itself reacts to no item
                // tap.
                List list = (List) infraredSceneMethod.invoke(null, mac);
                detailAdapter = new SceneNumAdapter(context, list, deviceInfo);
                builder.setAdapter(detailAdapter, null);
                builder.setNegativeButton(R.string.base_cancel, new CancelDismissListener(this));
                builder.setNeutralButton(R.string.setting_txt, new InfraredEditListener(this, mac));
                builder.setPositiveButton(R.string.base_dialog_ok, new OkDismissListener(this));
                builder.create().show();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces applianceAdapter on every call, even when the showing check below returns early.
     */
    final void showApplianceDialog(String title, final String mac, List<SceneConfig> scenes, final DeviceInfo deviceInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        applianceAdapter = new SceneSelectAdapter(context, mac, deviceInfo);
        applianceAdapter.setScenes(scenes);
        builder.setAdapter(applianceAdapter, null);
        builder.setNegativeButton(R.string.base_cancel, new CancelDialogListener(this));
        builder.setPositiveButton(R.string.base_dialog_ok, new PositiveDismissListener(this));
        if (dialog != null && dialog.isShowing()) {
            return;
        } else {
            dialog = builder.create();
        }
        dialog.show();
    }

    /**
     * Loads the plugin's info activity by class name and starts it with the plugin id for this MAC
     * as the "id" extra. An empty id shows the toast instead, and a missing class is only logged.
     */
    public void openInfraredInfo(Context activity, String mac) {
        if (infraredIdNameMethod == null) {
            return;
        }
        try {
            String infraredId = (String) infraredIdNameMethod.invoke(null, mac);
            if (infraredId.equals("")) {
                ToastUtil.showCenteredToast("该红外离线,无法编辑");
                return;
            }
            Class clazz = Class.forName("cn.calvito.plugin.infrared.activity.infrared.InfraredInfoActivity");
            Intent intent = new Intent(activity, clazz);
            intent.putExtra("id", infraredId);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the scenes for the MAC of the current SceneSelectAdapter and redraws that list; it
     * must be called after showApplianceDialog has run.
     */
    public void fillAllDeviceInfo() {
        String mac = applianceAdapter.mac;
        List<SceneConfig> scenes = DeviceNameFormatter.getScenesByMac(mac);
        applianceAdapter.setScenes(scenes);
        applianceAdapter.notifyDataSetChanged();
    }
}

/*
 * Binds a list of DeviceInfo records to swipeable rows. Characters 2–4 of each device's control
 * string choose one of three layouts: a row that opens YuBaActivity, a universal-infrared row with
 * three switch buttons and scene dialogs, or a plain row. Infrared rows look up names, ids and
 * scene lists in an optional plugin class through reflection that is resolved once in the
 * constructor. When that lookup is missing or fails, they fall back to DeviceNameFormatter and a
 * SceneSelectAdapter dialog. Switch taps send raw LAN commands, and rename or delete taps from the
 * swipe menu go by position to the ApplianceActionListener given to setListener.
 */
package cn.calvito.lskj.activity.appliance;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.protocol.CommandUtils;
import cn.calvito.lskj.activity.appliance.item.yuba.YuBaActivity;
import cn.calvito.lskj.activity.detils.scene.select.adapter.SceneNumAdapter;
import cn.calvito.lskj.utils.DeviceNameUtils;
import cn.calvito.tools.ToastUtil;

import com.deng.zndj.R;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.zalsatec.sdk.lskj.config.SceneConfig;
import com.zalsatec.sdk.lskj.scene.DeviceNameFormatter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 家电列表：浴霸、万能红外与普通设备
 */

public class ApplianceAdapter extends BaseAdapter {

    /**
     * Receives rename and delete taps and may stay null; in that case those taps only make the
     * swipe menu call.
     */
    ApplianceActionListener listener;
    Context context;
    private List<DeviceInfo> devices;
    private SceneSelectAdapter sceneAdapter;
    private SceneNumAdapter selectAdapter;

    /**
     * Row backgrounds alternate: even positions use onColor (the white resource) and odd positions
     * use altColor (device_bg).
     */
    private final int onColor;
    private final int altColor;


    /**
     * 构造函数
     */
    public ApplianceAdapter(Context context, List<DeviceInfo> devices) {
        this.context = context;
        this.devices = devices;
        onColor = this.context.getResources().getColor(R.color.white);
        altColor = this.context.getResources().getColor(R.color.device_bg);

        // Resolves the plugin's static String-argument lookups once. If the class is absent, all
        // three Method fields stay null. If a method is absent, it and any method looked up after
        // it stay null. Every caller therefore checks for null or catches the failure.
        try {
            Class<?> zlassTemp = Class.forName("cn.calvito.plugin.infrared.utils.InfraredExternalUtils");
            infraredNameMethod = zlassTemp.getMethod("getInfraredNameByMac", new Class[]{String.class});
            infraredIdNameMethod = zlassTemp.getMethod("getInfraredIdNameByMac", new Class[]{String.class});
            infraredSceneMethod = zlassTemp.getMethod("getInfraredSceneByMac", new Class[]{String.class});
        } catch (ClassNotFoundException e) {
            //找不到类
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * These stay null unless the constructor found them. They are invoked with a null receiver,
     * which works for static methods.
     */
    private Method infraredNameMethod, infraredIdNameMethod, infraredSceneMethod;

    /**
     * Fallback binding for an infrared row when the plugin is missing, throws, or returns the
     * address itself as the name without the "0" prefix. The name comes from DeviceNameFormatter,
     * a tap opens the local scene dialog, and the three switch buttons are shown.
     */
    private void bindInfraredDevice(ApplianceViewHolder holder, final String mac, final DeviceInfo info) {
        String name = DeviceNameFormatter.formatName(mac);
        holder.nameText.setText(name);

        holder.statusText.setText(info.getOnLine() == 1 ? context.getText(R.string.online_txt3) : context.getText(R.string.offline_txt3));
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address passed in at bind time is used, including a placeholder address that
                // getView does not store.
                String title = DeviceNameFormatter.formatName(mac);
                List<SceneConfig> list = DeviceNameFormatter.getScenesByMac(mac);
                showSceneDialog(title, mac, list, info);
            }
        });
        // Made visible again because the plugin-backed branch of getView hides them, and this view
        // may be recycled from such a row.
        holder.switchOne.setVisibility(View.VISIBLE);
        holder.switchTwo.setVisibility(View.VISIBLE);
        holder.switchThree.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the plugin's scene dialog only when the plugin resolves a non-empty id for this
     * address. An empty id shows a toast instead, and a missing id method does nothing.
     */
    private void showInfraredDialog(final String title, final String mac, final DeviceInfo info) {

        if (infraredIdNameMethod != null) {
            try {
                // A null id makes equals throw; the outer catch prints it, so neither a dialog nor
                // a toast appears.
                if (!((String) infraredIdNameMethod.invoke(null, mac)).equals("")) {
                    //找到红外id
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(title);
                    try {
                        List list = (List) infraredSceneMethod.invoke(null, mac);
                        selectAdapter = new SceneNumAdapter(context, list, info);
                        builder.setAdapter(selectAdapter, null);
                        builder.setNegativeButton(R.string.base_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setPositiveButton(R.string.base_dialog_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        // The neutral button goes to the plugin's settings screen through
                        // openInfraredInfo, which looks up the id again.
                        builder.setNeutralButton(R.string.setting_txt, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                openInfraredInfo(context, mac);
                            }
                        });
                        final AlertDialog dialog = builder.create();
                        dialog.show();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }

                } else {
                    ToastUtil.showCenteredToast("该红外离线,无法编辑");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }





    /**
     * Shows the local nine-slot scene picker for one address. The adapter is kept in sceneAdapter
     * so refreshScenes can reload it later.
     */
    final void showSceneDialog(String title, final String mac, List<SceneConfig> list, DeviceInfo info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        sceneAdapter = new SceneSelectAdapter(context, mac, info);
        sceneAdapter.setScenes(list);
        builder.setAdapter(sceneAdapter, null);
        builder.setNegativeButton(R.string.base_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.base_dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Only one scene dialog is shown at a time: if the previous one is still on screen, the
        // new builder is dropped.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = builder.create();
        dialog.show();
    }

    public AlertDialog dialog;

    public DeviceInfo getDevice(int position) {
        return devices.get(position);
    }



    /**
     * Reloads the scenes for the address held by the last SceneSelectAdapter and redraws it.
     * showSceneDialog must have run first, since sceneAdapter is null before that.
     */
    public void refreshScenes() {
        List<SceneConfig> list = DeviceNameFormatter.getScenesByMac(sceneAdapter.mac);
        sceneAdapter.setScenes(list);
        sceneAdapter.notifyDataSetChanged();
    }

    /**
     * Starts the plugin's InfraredInfoActivity with the resolved id as the "id" extra. An empty id
     * shows the same toast as showInfraredDialog. A missing activity class or a failed invocation
     * is caught and printed.
     */
    public void openInfraredInfo(Context context, String mac) {

        if (infraredIdNameMethod != null) {
            try {
                String id = (String) infraredIdNameMethod.invoke(null, mac);
                if (!id.equals("")) {
                    Intent intent = new Intent(context, Class.forName("cn.calvito.plugin.infrared.activity.infrared.InfraredInfoActivity"));
                    intent.putExtra("id", id);
                    context.startActivity(intent);

                } else {
                    ToastUtil.showCenteredToast("该红外离线,无法编辑");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setListener(ApplianceActionListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list without calling notifyDataSetChanged, so the caller must call it for the
     * rows to change.
     */
    public void setDevices(List<DeviceInfo> devices) {
        this.devices = devices;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return (devices == null) ? 0 : devices.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ApplianceViewHolder holder;
        View view;
        // Inflates item_appliance and stores an ApplianceViewHolder as the view's tag. Recycled
        // rows reuse that holder, so every branch below must reset whatever another branch may
        // have changed.
        if (convertView == null) {
            holder = new ApplianceViewHolder();
            view = View.inflate(context, R.layout.item_appliance, null);
            holder.swipeMenu = (SwipeMenuLayout) view.findViewById(R.id.sml_appliance);
            holder.container = view.findViewById(R.id.rl_to_control_list);
            holder.iconLayout = view.findViewById(R.id.itme_devcies_icon_llayout);
            holder.icon = view.findViewById(R.id.item_devcies_icon_img);
            holder.nameText = view.findViewById(R.id.item_devcies_name_txt);
            holder.statusText = view.findViewById(R.id.item_devcies_status);
            holder.onlineText = view.findViewById(R.id.item_devcies_online_txt);
            holder.switchGroup = view.findViewById(R.id.select_yk);
            holder.switchOne = view.findViewById(R.id.iv_switch_one);
            holder.switchTwo = view.findViewById(R.id.iv_switch_two);
            holder.switchThree = view.findViewById(R.id.iv_switch_three);

            holder.renameButton = view.findViewById(R.id.btnReName);
            holder.deleteButton = view.findViewById(R.id.btnDelete);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ApplianceViewHolder) view.getTag();
        }
        final DeviceInfo info = getDevice(position);

        holder.container.setBackgroundColor ((position % 2 == 0) ? onColor : altColor);
        // Removes any checked-change listener before the setChecked calls below, so restoring the
        // state cannot fire a listener left on the group.
        holder.switchGroup.setOnCheckedChangeListener(null);
        // Characters 2–4 pick the row type: "01" or "03" gives the YuBaActivity row and "02" the
        // universal-infrared row. Any other value, or a string shorter than four characters, gives
        // the plain row.
        if(info.getControlStr32().length()>=4){
            String byteTypeAll = info.getControlStr32().substring(2, 4);
            if(byteTypeAll.equals("01")||byteTypeAll.equals("03")){//浴霸
                holder.renameButton.setVisibility(View.VISIBLE);
                // Status "02" selects ic_yuba_a; any other status selects ic_yuba_b.
                holder.icon.setImageResource(info.getStatus().equals("02") ? R.drawable.ic_yuba_a : R.drawable.ic_yuba_b);
                holder.switchGroup.setVisibility(View.GONE);
                holder.nameText.setText(DeviceNameUtils.getDeviceDisplayName(context, info));
                holder.statusText.setText(info.getOnLine() == 1 ? context.getText(R.string.online_txt3) : context.getText(R.string.offline_txt3));
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), YuBaActivity.class);
                        // The whole DeviceInfo goes to YuBaActivity under the "application" key.
                        intent.putExtra("application", info);
                        v.getContext().startActivity(intent);
                    }
                });
            }else if(byteTypeAll.equals("02")){//万能红外
                holder.renameButton.setVisibility(View.GONE);
                holder.icon.setImageResource(R.drawable.ic_other_device_a);
                holder.switchGroup.setVisibility(View.VISIBLE);
                // Characters 4–6 restore the checked switch: "01", "02" or "03" checks the first,
                // second or third button, and any other value clears the group.
                String select = info.getControlStr32().substring(4,6);
                if(select.equals("01")){
                    holder.switchOne.setChecked(true);
                }else if(select.equals("02")){
                    holder.switchTwo.setChecked(true);
                }else if(select.equals("03")){
                    holder.switchThree.setChecked(true);
                }else{
                    holder.switchGroup.clearCheck();
                }
                // The address is reused from the device's object slot if present. Otherwise it is
                // the twelve characters at 12–24 of the control string, cached only when they do
                // not contain six x characters in either case. Such a value is therefore read
                // again on each bind.
                final String mac;
                if (info.getObject()!=null){
                    mac= (String) info.getObject();
                }else{
                    mac = info.getControlStr32().substring(12,24);
                    if(!mac.toLowerCase().contains("xxxxxx")){
                        info.setObject(mac);
                    }

                }

                //尝试去红外外部库匹配
                try {
                    // The plugin name lookup decides the binding. A name that differs from the
                    // address, or a stored name starting with "0", gives the plugin-backed row.
                    // Otherwise, or when the plugin is missing or throws, bindInfraredDevice is
                    // used.
                    if (infraredNameMethod != null) {
                        String deviceName = (String) infraredNameMethod.invoke(null, mac);
                        // A stored name whose first character is "0" counts as already set from
                        // the plugin. An empty name makes substring throw, which ends in the
                        // fallback binding.
                        boolean autoSet = info.getName().substring(0, 1).equals("0");
                        if (!deviceName.equals(mac) || autoSet) {
                            if (autoSet) {
                                holder.nameText.setText(CommandUtils.displayName(info));
                            } else {
                                holder.nameText.setText(deviceName + "");
                                // A new plugin name is saved with a "0" prefix and passed to
                                // sendNameCommand. The next bind then sees autoSet and shows
                                // CommandUtils.displayName, so the command is not sent again on
                                // every redraw.
                                if (!deviceName.equals(mac) && !deviceName.equals(CommandUtils.displayName(info))) {
                                    info.setName("0" + deviceName);
                                    LanCommandSender.getInstance().sendNameCommand(info);
                                }
                            }
                            holder.icon.setOnClickListener(null);
                            // The status shows the address on its own line, then the bracketed
                            // infrared label and the online or offline text.
                            holder.statusText.setText(info.getOnLine()==1?mac+"\n["+"万能红外] "+context.getText(R.string.online_txt3):mac+"\n["+"万能红外] "+ context.getText(R.string.offline_txt3));
                            holder.container.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showInfraredDialog(info.getShowName(), mac, info);
                                }
                            });
                            // The switch buttons are hidden on this path; bindInfraredDevice shows
                            // them again when the view is recycled.
                            holder.switchOne.setVisibility(View.GONE);
                            holder.switchTwo.setVisibility(View.GONE);
                            holder.switchThree.setVisibility(View.GONE);
                        } else {
                            bindInfraredDevice(holder, mac, info);
                        }
                    } else {
                        bindInfraredDevice(holder, mac, info);
                    }
                } catch (Exception e) {
                    bindInfraredDevice(holder, mac, info);
                }

            }else{//普通设备
                bindDevice(holder, info);
            }

        }else{//普通设备
            bindDevice(holder, info);
        }
        // Switch listeners are attached on every row, but only infrared rows show the group. Each
        // listener sends a prefix whose last digit is the switch number, 1 to 3, followed by
        // CommandUtils.repeatX(26).
        holder.switchOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanCommandSender.getInstance().buildRawCommand(info, "020201" + CommandUtils.repeatX(26));
            }
        });

        holder.switchTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanCommandSender.getInstance().buildRawCommand(info, "020202" + CommandUtils.repeatX(26));
            }
        });

        holder.switchThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanCommandSender.getInstance().buildRawCommand(info, "020203" + CommandUtils.repeatX(26));
            }
        });
        // Rename and delete pass the bound position to the listener when one is set, then call b()
        // on the swipe menu in either case.
        holder.renameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRename(position);
                }
                holder.swipeMenu.b();
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(position);
                }
                holder.swipeMenu.b();
            }
        });
        return view;
    }

    /**
     * Plain-row binding. It clears the click listener and shows the rename button again, because a
     * recycled YuBaActivity or infrared row may have set or hidden them.
     */
    private void bindDevice(ApplianceViewHolder holder, DeviceInfo info) {
        holder.renameButton.setVisibility(View.VISIBLE);
        holder.switchGroup.setVisibility(View.GONE);
        holder.container.setOnClickListener(null);
        holder.icon.setImageResource(R.drawable.ic_other_device_a);
        holder.nameText.setText(DeviceNameUtils.getDeviceDisplayName(context, info));
        holder.statusText.setText(info.getOnLine() == 1 ? context.getText(R.string.online_txt3) : context.getText(R.string.offline_txt3));
    }

}

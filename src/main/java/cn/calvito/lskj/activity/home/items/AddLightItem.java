/*
 * Shows the lamp category row on the home list, with a total from lampDevices and an online figure
 * read from MyApplication.onlineDeviceCount. Its icon shows whether any lamp is active and also
 * acts as a one-tap group command. Tapping the row needs a current gateway. With no lamps it shows
 * a confirm dialog whose OK button opens AddDeviceActivity; otherwise it opens DeviceListActivity.
 * The constructor builds that dialog once for every later tap, and the context passed in must be a
 * HomeActivity because it is cast straight to one.
 */
package cn.calvito.lskj.activity.home.items;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.add.device.AddDeviceActivity;
import cn.calvito.lskj.activity.device_control.ui.DeviceListActivity;
import cn.calvito.lskj.activity.home.HomeActivity;
import cn.calvito.lskj.base.HomeListBean;
import cn.calvito.lskj.config.PageKeys;
import cn.calvito.lskj.utils.DialogUtils;
import cn.calvito.tools.PrefsUtil;

import com.deng.zndj.R;
import com.iflytek.sunflower.FlowerCollector;
import com.calvito.lskj_base.helper.ToastUtil;

public class AddLightItem extends DeviceTypeItem {
    final Dialog addDialog;
    HomeActivity activity;
    private PrefsUtil tools=PrefsUtil.getInstance();


    public AddLightItem(Context context, String name) {
        this(context);
        setItemName(name);
    }

    public AddLightItem(Context context) {
        super(context);
        // Any other context type throws ClassCastException here, so this item can only be built
        // from the home screen.
        activity = (HomeActivity) mContext;
        listBean=new HomeListBean();
        listBean.setTitle(getString(R.string.light_txt));
        listBean.setDevicesAllNum(MyApplication.instance.lampDevices.size());
        // Called right before onlineDeviceCount is read; the online figure comes from that static
        // field rather than being counted over lampDevices here.
        MyApplication.countOnlineDevices();
        listBean.setDevicesOnlineNum(MyApplication.onlineDeviceCount);
        setIconIds(new int[]{
                R.drawable.btn_light,
                R.drawable.btn_light_b
        });
        addDialog = DialogUtils.createTwoButtonDialog(activity, activity.getString(R.string.dialog_add_light_title), activity.getString(R.string.dialog_add_light_content), activity.getString(R.string.dialog_canlce_txt), activity.getString(R.string.dialog_ok));
        // The OK listener is wired once, so every later show() of this same dialog leads to
        // AddDeviceActivity and then closes the dialog.
        addDialog.findViewById(R.id.dialog_two_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, AddDeviceActivity.class));
                addDialog.dismiss();
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        bindData(listBean);
        // Read once per render, so a later tap acts on the lamp state from the last getView, not
        // the state at tap time.
        final boolean anyActive = hasAnyActive();
        holder.icon.setOnClickListener(null);
        holder.icon.setImageResource(anyActive?iconIds[0]:iconIds[1]);
        // The same listener goes on both the icon and its surrounding layout, so a tap on either
        // sends the group command.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a gateway the tap does nothing, not even the sound.
                if (MyApplication.instance.currentGateway == null){ return;
                }
                    MyApplication.appHelper.play();
                    // Returns only when both the lamp and the other-device lists are empty, and
                    // this check comes after the sound has already played.
                    if (MyApplication.instance.lampDevices.size()==0&&MyApplication.instance.otherDevices.size()==0){ return;
                    }
                    // A fresh DeviceInfo with serial and type both set to "FF" is the command
                    // target, not any device from the lists.
                    DeviceInfo info = new DeviceInfo();
                    info.setSn("FF");
                    info.setType("FF");
                    // Example: if a lamp was active when the row was drawn, the tap calls
                    // buildTypedCommand; if none was, it calls buildPairingCommand.
                    if (anyActive) {
                    LanCommandSender.getInstance().buildTypedCommand(info);
                    }else {
                        LanCommandSender.getInstance().buildPairingCommand(info);
                    }
            }
        };
        holder.icon.setOnClickListener(listener);
        holder.iconLayout.setOnClickListener(listener);

        return super.getView(position, convertView, parent);
    }


    @Override
    public void notifyDataChange() {
        listBean.setDevicesAllNum(MyApplication.instance.lampDevices.size());
        MyApplication.countOnlineDevices();
        listBean.setDevicesOnlineNum(MyApplication.onlineDeviceCount);
    }

    @Override
    public void onItemClick(int position) {
        // The event is recorded before any check, so it is logged even when the tap then stops at
        // the missing gateway.
        FlowerCollector.onEvent(activity, PageKeys.ledEntKey);
        if (MyApplication.instance.currentGateway==null){
            //没有连上网关
            ToastUtil.showText(getString(R.string.hint_no_connect_waygate));
            return;
        }
        // Only lampDevices is checked here; devices in other lists do not prevent the add dialog.
        if (MyApplication.instance.lampDevices.size() == 0) {
            addDialog.show();
            return ;
        }

        Intent springMsgActivity = new Intent(activity, DeviceListActivity.class);
        activity.startActivity(springMsgActivity);
        activity.overridePendingTransition(R.anim.activity_out, R.anim.activity_in);
    }
}

/*
 * Shows the curtain category row, taking its total from curtainDevices and its online figure from
 * CommandUtils.countOnline. The icon also acts as a one-tap command to all curtains at once. That
 * command takes the first curtain as a template and rewrites its serial, type, name and type list
 * to cover the whole list. Tapping the row opens CurtainListActivity only when SdkApplication has
 * a current gateway. The row is listed only when its static MyApplication flag is set and either
 * the preference is true or the list is non-empty.
 */
package cn.calvito.lskj.activity.home.items;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.protocol.CommandUtils;
import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.device_control.curtain.CurtainListActivity;
import cn.calvito.lskj.activity.home.HomeActivity;
import cn.calvito.lskj.base.HomeListBean;
import cn.calvito.lskj.utils.DeviceNameUtils;
import cn.calvito.lskj.utils.CalvitoUtils;
import cn.calvito.tools.PrefsUtil;

import com.deng.zndj.R;
import com.calvito.lskj_base.helper.ToastUtil;

public class CurtainItem extends DeviceTypeItem {

    private HomeActivity activity;

    public CurtainItem(Context context, String name) {
        this(context);
        setItemName(name);
    }
    public CurtainItem(Context context) {
        super(context);
        // Any context that is not a HomeActivity throws ClassCastException here.
        activity=(HomeActivity)mContext;
        listBean=new HomeListBean();
        listBean.setDevicesAllNum(MyApplication.instance.curtainDevices.size());
        listBean.setDevicesOnlineNum(CommandUtils.countOnline(MyApplication.instance.curtainDevices));
        listBean.setTitle(activity.getString(R.string.curtain_txt));
        setIconIds(new int[]{
                R.drawable.ic_curtain_a,
                R.drawable.ic_curtain_b
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        bindData(listBean);
        // True when at least one curtain has status "02", not only when every curtain does; an
        // empty list gives false and the second icon.
        final boolean allOnline = hasOnlineStatus(MyApplication.instance.curtainDevices);
        holder.icon.setImageResource(allOnline?R.drawable.ic_curtain_a:R.drawable.ic_curtain_b);
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Guards the get(0) below, which would throw on an empty list; in that case no
                    // sound plays either.
                    if (MyApplication.getInstance().curtainDevices.size() == 0) {
                        return;
                    }
                    MyApplication.appHelper.play();
                    // The first curtain supplies every field that the next lines do not overwrite.
                    DeviceInfo info = (DeviceInfo) MyApplication.getInstance().curtainDevices.get(0).clone();
                    // The serial becomes the joined short serials of every curtain rather than the
                    // first curtain's own.
                    info.setSn(DeviceNameUtils.joinShortSns(MyApplication.getInstance().curtainDevices));
                    info.setType(CalvitoUtils.getCommonDeviceType(MyApplication.instance.curtainDevices));
                    info.setName(mContext.getString(R.string.adatper_all_light));
                    info.setTypesStr(CommandUtils.listToString(MyApplication.getInstance().curtainDevices));
                    // The value captured when the row was drawn chooses between buildTypedCommand
                    // and buildPairingCommand.
                    if (allOnline) {
                        LanCommandSender.getInstance().buildTypedCommand(info);
                    } else {
                        LanCommandSender.getInstance().buildPairingCommand(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return super.getView(position, convertView, parent);
    }

    @Override
    public void notifyDataChange() {
        listBean.setDevicesAllNum(MyApplication.instance.curtainDevices.size());
        listBean.setDevicesOnlineNum(CommandUtils.countOnline(MyApplication.instance.curtainDevices));
    }

    @Override
    public void onItemClick(int position) {
        // Checks the gateway on SdkApplication, not on MyApplication as the lamp row does.
        if (SdkApplication.instance.currentGateway == null) {
            ToastUtil.showToast(R.string.hint_no_connect_waygate);
            return;
        }
        Intent springMsgActivity = new Intent(activity, CurtainListActivity.class);
        activity.startActivity(springMsgActivity);
    }

    @Override
    public boolean isShowInDevicePage() {
        // The flag is checked first; when it is false the preference and the list size are never
        // consulted.
        return MyApplication.googleHomeEnabled && ((Boolean) PrefsUtil.getInstance().getValue("device_curtain", "Boolean")
                || MyApplication.instance.curtainDevices.size() > 0);
    }

    @Override
    public boolean isShouldRemoveFromPage() {
        return !isShowInDevicePage();
    }
}

/*
 * Adds a home-list entry that opens a separate module's home activity, found by class name at run
 * time. The entry has a fixed title and icon and no device counts, so notifyDataChange is empty. A
 * tap shows an apology dialog below Android 5.0 and otherwise starts the target activity.
 */
package cn.calvito.lskj.activity.home.items;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.home.HomeActivity;
import cn.calvito.lskj.base.HomeListBean;
import cn.calvito.tools.PrefsUtil;

import com.deng.zndj.R;

/**
 * 分享蓝牙的设备
 */

public class SimBleItem extends DeviceTypeItem {
    /**
     * Resolved with Class.forName on each tap rather than referenced directly.
     */
    private String activityClassName = "cn.calvito.bpmodule.activity.home.HomeActivity";

    private final HomeActivity homeActivity;

    public SimBleItem(Context context, String moduleName) {
        super(context, moduleName);

        listBean = new HomeListBean();
        listBean.setTitle(context.getString(R.string.sim_ble_title));

        setIconIds(new int[]{R.drawable.btn_sim_ble, R.drawable.btn_sim_ble});

        // The context must be a HomeActivity, which is used to start the target activity.
        homeActivity = (HomeActivity) mContext;

    }

    @Override
    public boolean isShouldRemoveFromPage() {
        // Always false, so unlike the other items this row is never removed, whatever
        // isShowInDevicePage returns.
        return false;
    }

    /**
     * Needs hasShareSettings and a non-null Boolean in the "device_sim_ble" preference.
     */
    @Override
    public boolean isShowInDevicePage() {
        /**
         * 是否显示（分享蓝牙）
         */
        return MyApplication.hasShareSettings &&
                (((Boolean) (PrefsUtil.getInstance().getValue("device_sim_ble", "Boolean"))));
    }

    @Override
    public void notifyDataChange() {

    }

    @Override
    public void onItemClick(int position) {
        // Below API 21 (LOLLIPOP) the user sees a message that the device is not supported, and
        // the method returns before any lookup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            new com.afollestad.materialdialogs.MaterialDialog.Builder(mContext).title("非常抱歉").content("您的设备不支持该类型设备\n需要Android 5.0 以上& 蓝牙4.1").show();
            return;
        }
        try {
            Class evenClass = Class.forName(activityClassName);
            Intent intent = new Intent(mContext, evenClass);
            homeActivity.startActivity(intent);
        } catch (ClassNotFoundException e) {
            // A missing class only prints a stack trace, so the tap opens nothing.
            e.printStackTrace();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        bindData(listBean);

        // Both count texts are hidden, and iconIds[0] is always used because both entries are the
        // same drawable.
        holder.devicesNumText.setVisibility(View.GONE);
        holder.onlineNumText.setVisibility(View.GONE);
        holder.icon.setImageResource(iconIds[0]);


        return super.getView(position, convertView, parent);
    }
}

/*
 * Shows a fixed Bluetooth entry row with no title and no device counts, and on tap opens an
 * activity found by class name. It keeps no data, so notifyDataChange has nothing to refresh. The
 * row is listed only while bleSmartReady and a stored Boolean preference are both true.
 */
package cn.calvito.lskj.activity.home.items;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.base.HomeListBean;
import cn.calvito.tools.PrefsUtil;

import com.deng.zndj.R;

public class BluetoothItem extends DeviceTypeItem {


    private String className = "cn.calvito.ble.smart.MainActivity";

    public BluetoothItem(Context context) {
        super(context);
        listBean=new HomeListBean();
        // The title is empty and getView hides both count texts, since this row has no device
        // figures.
        listBean.setTitle("");
        setIconIds(new int[]{
                R.drawable.btn_bluetooth_a,
                R.drawable.btn_bluetooth_b
        });
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        bindData(listBean);
        holder.icon.setOnClickListener(null);
        holder.onlineNumText.setVisibility(View.GONE);
        holder.devicesNumText.setVisibility(View.GONE);
        // Always the first icon, because no state exists that could select the second.
        holder.icon.setImageResource(iconIds[0]);
        return super.getView(position, convertView, parent);
    }

    @Override
    public void notifyDataChange() {

    }

    @Override
    public void onItemClick(int position) {
        try {
            // If the class cannot be found, the exception is printed and the tap opens nothing.
            Class<?> aClass = Class.forName(className);
            Intent intent = new Intent(mContext, aClass);
            mContext.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isShowInDevicePage() {
        return MyApplication.bleSmartReady && (Boolean) PrefsUtil.getInstance().getValue("", "Boolean");
    }

    @Override
    public boolean isShouldRemoveFromPage() {
        return !isShowInDevicePage();
    }
}

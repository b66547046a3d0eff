/*
 * Adds a home-list entry with a fixed title, one icon and zero counts, none of which
 * notifyDataChange ever updates. It shows only when waterPurifierReady is set and the
 * "device_water_purifier" preference is true. A tap opens the module's home activity, found by
 * class name.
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

public class WaterPurifierItem extends DeviceTypeItem {

    public WaterPurifierItem(Context context) {
        super(context);

        listBean = new HomeListBean();
        // The title is a literal rather than a string resource. The zero counts stay as they are
        // because notifyDataChange is empty.
        listBean.setTitle("智能净水器");
        listBean.setDevicesAllNum(0);
        listBean.setDevicesOnlineNum(0);

        // Both icon slots hold the same drawable, so the icon never changes with device state.
        setIconIds(new int[]{R.drawable.water_purifier_128px, R.drawable.water_purifier_128px});
    }

    public WaterPurifierItem(Context context, String moduleName) {
        this(context);

        setItemName(moduleName);
    }

    @Override
    public boolean isShouldRemoveFromPage() {
        return !isShowInDevicePage();
    }

    @Override
    public boolean isShowInDevicePage() {
        // The preference value is cast to Boolean and unboxed, so it must be a non-null Boolean.
        return MyApplication.waterPurifierReady
                && (((Boolean) (PrefsUtil.getInstance().getValue("device_water_purifier", "Boolean"))));
    }

    @Override
    public void notifyDataChange() {

    }

    @Override
    public void onItemClick(int position) {
        try {
            // A missing class is caught and printed, and nothing opens.
            Class cl = Class.forName("cn.calvito.moduls_device_waterpurifier.activity.home.WaterPurHomeActivity");
            mContext.startActivity(new Intent(mContext, cl));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        bindData(listBean);
        // Clears any icon listener left on a reused view and hides both count texts, leaving only
        // the title and icon.
        holder.icon.setOnClickListener(null);
        holder.icon.setImageResource(iconIds[0]);
        holder.devicesNumText.setVisibility(View.GONE);
        holder.onlineNumText.setVisibility(View.GONE);

        return super.getView(position, convertView, parent);
    }
}

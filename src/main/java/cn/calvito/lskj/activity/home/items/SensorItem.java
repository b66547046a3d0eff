/*
 * Adds a home-list entry for the devices in MyApplication.instance.c2Devices, titled with the
 * sensor string. The total count comes from the list size, and the online count from refreshViews.
 * Visibility needs pushEnabled plus either the "device_sensor" preference or at least one c2
 * device. A row tap opens SensorListActivity with custom transition animations.
 */
package cn.calvito.lskj.activity.home.items;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.home.HomeActivity;
import cn.calvito.lskj.activity.sensor.SensorListActivity;
import cn.calvito.lskj.base.HomeListBean;
import cn.calvito.tools.PrefsUtil;

import com.deng.zndj.R;

public class SensorItem extends DeviceTypeItem {
    private HomeActivity homeActivity;
    private PrefsUtil prefs;

    public SensorItem(Context context) {
        super(context);

        // The context must be a HomeActivity; the item uses it to start activities and set
        // transitions.
        homeActivity = (HomeActivity) mContext;

        prefs = PrefsUtil.getInstance();

        listBean = new HomeListBean();
        listBean.setTitle(getString(R.string.sensor_txt));
        listBean.setDevicesAllNum(MyApplication.instance.c2Devices.size());
        // Despite its name, refreshViews changes no views; it only returns the number of online c2
        // devices.
        listBean.setDevicesOnlineNum(refreshViews());
        setIconIds(new int[]{R.drawable.ic_temp_humsd, R.drawable.ic_temp_humsd_b});
    }

    public SensorItem(Context context, String moduleName) {
        this(context);

        setItemName(moduleName);
    }


    @Override
    public boolean isShouldRemoveFromPage() {
        return !isShowInDevicePage();
    }

    /**
     * The preference value is cast to Boolean and unboxed, so it must be a non-null Boolean.
     * Either it or a non-empty c2Devices list shows the row, as long as pushEnabled holds.
     */
    @Override
    public boolean isShowInDevicePage() {
        /**
         * 是否显示（传感器）
         */
        return MyApplication.pushEnabled
                && (((Boolean) (PrefsUtil.getInstance().getValue("device_sensor", "Boolean")))//传感器
                || MyApplication.instance.c2Devices.size() > 0);
    }

    @Override
    public void notifyDataChange() {
        listBean.setDevicesAllNum(MyApplication.instance.c2Devices.size());
        // Recounts both totals from c2Devices, which getView does not do by itself.
        listBean.setDevicesOnlineNum(refreshViews());
    }

    @Override
    public void onItemClick(int position) {
        homeActivity.startActivity(new Intent(homeActivity, SensorListActivity.class));
        homeActivity.overridePendingTransition(R.anim.activity_out, R.anim.activity_in);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        bindData(this.listBean);
        updateItemViews();
        holder.icon.setOnClickListener(null);
        // The icon follows the total count, not the online count, so it shows iconIds[0] whenever
        // any c2 device exists, even if all are offline.
        holder.icon.setImageResource(this.listBean.getDevicesAllNum() != 0 ? iconIds[0] : iconIds[1]);
        return super.getView(position, convertView, parent);
    }

    public int refreshViews() {
        int onLineNum = 0;
        for (int i = 0; i < MyApplication.instance.c2Devices.size(); i++) {
            // Only getOnLine() == 1 counts as online; any other value counts as offline.
            if (MyApplication.getInstance().c2Devices.get(i).getOnLine() == 1) {
                onLineNum++;
            }
        }
        return onLineNum;
    }
}

/*
 * Shows the appliance category row, taking its total from b5Devices and its online figure from
 * countOnlineAppliances. The icon shows only whether any appliance exists. Tapping the row opens
 * ApplianceListActivity without checking for a gateway, and isShowInDevicePage decides whether the
 * row is listed at all.
 */
package cn.calvito.lskj.activity.home.items;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.appliance.ApplianceListActivity;
import cn.calvito.lskj.activity.home.HomeActivity;
import cn.calvito.lskj.base.HomeListBean;
import cn.calvito.tools.PrefsUtil;

import com.deng.zndj.R;

public class ApplianceItem extends DeviceTypeItem {
    private HomeActivity activity;
    private PrefsUtil tools=PrefsUtil.getInstance();

    public ApplianceItem(Context context, String name) {
        this(context);
        setItemName(name);
    }
    public ApplianceItem(Context context) {
        super(context);
        activity=(HomeActivity)mContext;
        listBean=new HomeListBean();
        listBean.setTitle(getString(R.string.appliance_txt));
        listBean.setDevicesAllNum(MyApplication.instance.b5Devices.size());
        listBean.setDevicesOnlineNum(countOnlineAppliances());
        setIconIds(new int[]{
                R.drawable.ic_appliance_a,
                R.drawable.ic_appliance_b
        });
    }
    /**
     * Counts entries whose getOnLine() is exactly 1; for example values 1, 0, 1 give 2, and an
     * empty list gives 0.
     */
    public int countOnlineAppliances(){
        int onlineDevice=0;
        for(int i=0;i<MyApplication.instance.b5Devices.size();i++){
            if(MyApplication.getInstance().b5Devices.get(i).getOnLine()==1)
                onlineDevice++;
        }
        return onlineDevice;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        bindData(listBean);
        hasAnyActive();
        holder.icon.setOnClickListener(null);
        // The icon follows the total, not the online count, so a single offline appliance still
        // selects iconIds[0].
        holder.icon.setImageResource(listBean.getDevicesAllNum()!=0?iconIds[0]:iconIds[1]);
        return super.getView(position, convertView, parent);
    }

    @Override
    public void notifyDataChange() {
        // Refreshes both figures in the bean; the next getView pushes them into the views through
        // bindData.
        listBean.setDevicesAllNum(MyApplication.instance.b5Devices.size());
        listBean.setDevicesOnlineNum(countOnlineAppliances());
    }

    @Override
    public void onItemClick(int position) {
        Intent applianceActivity=new Intent(activity,ApplianceListActivity.class);
        activity.startActivity(applianceActivity);
        activity.overridePendingTransition(R.anim.activity_out, R.anim.activity_in);
    }
    @Override
    public boolean isShowInDevicePage() {
        // statisticsEnabled must be true; then the row shows if the device_applicance preference
        // is true or at least one appliance exists. With the flag off it never shows.
        return MyApplication.statisticsEnabled && ((Boolean) PrefsUtil.getInstance().getValue("device_applicance", "Boolean")
                || MyApplication.instance.b5Devices.size() > 0);
    }

    @Override
    public boolean isShouldRemoveFromPage() {
        // The exact inverse of isShowInDevicePage, so the row is removed as soon as its show
        // condition fails.
        return !isShowInDevicePage();
    }
}

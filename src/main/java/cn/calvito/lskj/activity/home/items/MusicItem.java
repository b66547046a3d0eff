/*
 * Shows a row whose total and online figures both equal MyApplication.groupCount, and on tap hands
 * over to another app's activity found by class name. A successful hand-off also tears down the
 * gateway session: it clears the current gateway and its data, stops the LAN service and finishes
 * the home activity. The row is listed only when hasBtwApp is set and either the device_music
 * preference is true or groupCount is above zero.
 */
package cn.calvito.lskj.activity.home.items;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.home.HomeActivity;
import cn.calvito.lskj.base.HomeListBean;
import cn.calvito.lskj.config.PageKeys;
import cn.calvito.tools.PrefsUtil;

import com.deng.zndj.R;
import com.iflytek.sunflower.FlowerCollector;

public class MusicItem extends DeviceTypeItem {

    private final HomeActivity activity;

    private String className = "com.jalbebex.jbsmartpro.MainActivity";

    public MusicItem(Context context) {
        super(context);
        listBean=new HomeListBean();
        listBean.setTitle(getString(R.string.music_light_txt));
        listBean.setDevicesAllNum(MyApplication.groupCount);
        listBean.setDevicesOnlineNum(MyApplication.groupCount);
        setIconIds(new int[]{
                R.drawable.btn_music,
                R.drawable.btn_music_b
        });
        // Assigned after super has stored mContext; the context must be a HomeActivity or this
        // cast throws.
        activity = (HomeActivity) mContext;
    }

    public MusicItem(Context context, String name) {
        this(context);
        setItemName(name);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        bindData(listBean);
        holder.icon.setOnClickListener(null);
        // A groupCount of 0 selects the second icon; any other value selects the first.
        holder.icon.setImageResource(MyApplication.groupCount==0?iconIds[1]:iconIds[0]);
        return super.getView(position, convertView, parent);
    }

    @Override
    public void notifyDataChange() {
        listBean.setDevicesAllNum(MyApplication.groupCount);
        listBean.setDevicesOnlineNum(MyApplication.groupCount);
    }

    @Override
    public void onItemClick(int position) {

        try {
            // Resolved first: if the class is missing, the exception skips everything below, so no
            // event is recorded and the gateway state stays as it was.
            Class<?> aClass = Class.forName(className);
            FlowerCollector.onEvent(mContext, PageKeys.bluetoothEntKey);

            MyApplication.gatewayOnline = true;
            Intent intent = new Intent(activity, aClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // The new activity is started before the gateway is cleared and this activity
            // finishes.
            activity.startActivity(intent);
            MyApplication.instance.currentGateway = null;
            MyApplication.clearGatewayData();
            // The LAN service is stopped and the home screen closed only after the hand-off has
            // been started.
            activity.stopLanService();
            activity.finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isShowInDevicePage() {
        return MyApplication.hasBtwApp && ((Boolean) PrefsUtil.getInstance().getValue("device_music", "Boolean")
                || MyApplication.groupCount > 0);
    }

    @Override
    public boolean isShouldRemoveFromPage() {
        return !isShowInDevicePage();
    }
}

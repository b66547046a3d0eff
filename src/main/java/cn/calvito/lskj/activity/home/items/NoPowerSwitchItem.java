/*
 * Shows the passive-switch row, taking its total from c1Devices and its online figure from
 * CommandUtils.countOnline. The icon shows only whether any such switch exists and has no tap
 * action of its own. Tapping the row needs a gateway on SdkApplication; it then records an event
 * and opens SwitchListActivity. The row is listed only when its static MyApplication flag is set
 * and either the device_no_power_switch preference is true or the list is non-empty.
 */
package cn.calvito.lskj.activity.home.items;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.protocol.CommandUtils;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.add.switch_on.ui.nopower.SwitchListActivity;
import cn.calvito.lskj.base.HomeListBean;
import cn.calvito.lskj.config.PageKeys;
import cn.calvito.tools.PrefsUtil;

import com.deng.zndj.R;
import com.iflytek.sunflower.FlowerCollector;
import com.calvito.lskj_base.helper.ToastUtil;

public class NoPowerSwitchItem extends DeviceTypeItem {

    public NoPowerSwitchItem(Context context, String name) {
        this(context);
        setItemName(name);
    }

    public NoPowerSwitchItem(Context context) {
        super(context);
        listBean = new HomeListBean();
        listBean.setDevicesAllNum(MyApplication.instance.c1Devices.size());
        listBean.setDevicesOnlineNum(CommandUtils.countOnline(MyApplication.instance.c1Devices));
        listBean.setTitle(getString(R.string.no_power_switch_txt));
        setIconIds(new int[]{
                R.drawable.btn_passive_a,
                R.drawable.btn_passive_b
        });
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        bindData(listBean);
        // Removes any icon listener, so only the row itself reacts to taps.
        holder.icon.setOnClickListener(null);
        // Based on the total, not the online figure; e.g. two offline switches still select the
        // first icon, zero switches the second.
        holder.icon.setImageResource(MyApplication.instance.c1Devices.size() > 0 ? iconIds[0] : iconIds[1]);
        return super.getView(position, convertView, parent);
    }

    @Override
    public void notifyDataChange() {
        listBean.setDevicesAllNum(MyApplication.instance.c1Devices.size());
        listBean.setDevicesOnlineNum(CommandUtils.countOnline(MyApplication.instance.c1Devices));
    }

    @Override
    public void onItemClick(int position) {
        // Without a gateway a toast is shown and no event is recorded.
        if (SdkApplication.instance.currentGateway == null) {
            ToastUtil.showToast(R.string.hint_no_connect_waygate);
            return;
        }
        FlowerCollector.onEvent(mContext, PageKeys.passiveSwitchEntKey);
        Intent springMsgActivity = new Intent(mContext,SwitchListActivity.class);
        mContext.startActivity(springMsgActivity);
    }

    @Override
    public boolean isShowInDevicePage() {
        // The flag must be true; then either the preference or at least one switch in c1Devices
        // makes the row show.
        return MyApplication.homeKitEnabled && ((Boolean) PrefsUtil.getInstance().getValue("device_no_power_switch", "Boolean")
                || MyApplication.instance.c1Devices.size() > 0);
    }

    @Override
    public boolean isShouldRemoveFromPage() {
        return !isShowInDevicePage();
    }
}

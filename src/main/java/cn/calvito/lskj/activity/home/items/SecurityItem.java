/*
 * Adds a home-list entry that merges MyApplication.instance.sensorDevices and panelDevices into
 * one private list used for the counts and the icon. The constructor takes every sensor, while
 * notifyDataChange rebuilds the list without sensors whose status is "03". Visibility needs
 * lightScenesEnabled plus the "device_safe" preference, any panel, or a qualifying sensor. A row
 * tap opens SecurityListActivity when a gateway is connected.
 */
package cn.calvito.lskj.activity.home.items;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.protocol.CommandUtils;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.security.SecurityListActivity;
import cn.calvito.lskj.base.HomeListBean;
import cn.calvito.lskj.config.PageKeys;
import cn.calvito.tools.PrefsUtil;

import com.deng.zndj.R;
import com.iflytek.sunflower.FlowerCollector;
import com.calvito.lskj_base.helper.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 安防
 */

public class SecurityItem extends DeviceTypeItem {

    /**
     * This list is owned by the item and refilled in place by notifyDataChange; getView reads it
     * to choose the icon.
     */
    private List<DeviceInfo> devices;

    public SecurityItem(Context context) {
        super(context);

        listBean = new HomeListBean();

        devices = new ArrayList<>();
        devices.addAll(MyApplication.instance.sensorDevices);
        devices.addAll(MyApplication.instance.panelDevices);

        listBean.setDevicesAllNum(devices.size());
        listBean.setDevicesOnlineNum(CommandUtils.countOnline(devices));
        listBean.setTitle(getString(R.string.safe_txt));

        setIconIds(new int[]{R.drawable.btn_safe_a, R.drawable.btn_safe_b});
    }

    public SecurityItem(Context context, String moduleName) {
        this(context);

        setItemName(moduleName);
    }

    @Override
    public boolean isShouldRemoveFromPage() {
        return !isShowInDevicePage();
    }

    @Override
    public boolean isShowInDevicePage() {
        /**
         * 安防
         */
        boolean isSafeTypeShowed = PrefsUtil.getInstance().getBoolean("device_safe");//安防
        // Counts every sensor except C0 sensors whose controlStr32 starts with "03". For example,
        // sensors [C0 "03..", C0 "01..", any other type] give 2. Each sensor therefore needs a
        // non-null type and, for C0, a controlStr32 of at least two characters.
        int everyLightNowNum = 0;
        for (int i = 0; i < MyApplication.instance.sensorDevices.size(); i++) {
            DeviceInfo device = MyApplication.instance.sensorDevices.get(i);
            if (!(device.getType().equals("C0") && device.getControlStr32().substring(0, 2).equals("03"))) {
                everyLightNowNum++;
            }
        }

        return MyApplication.lightScenesEnabled &&
                (isSafeTypeShowed || MyApplication.instance.panelDevices.size() > 0 || everyLightNowNum > 0);
    }

    @Override
    public void notifyDataChange() {
        // The existing list is cleared and reused; a new one is created only if the field is null.
        if (devices != null) {
            devices.clear();
        } else {
            devices = new ArrayList<>();
        }

        for (int i = 0; i < MyApplication.instance.sensorDevices.size(); i++) {
            // This filter uses status "03", unlike the visibility test, which looks at type and
            // controlStr32. The constant-first equals also accepts a null status.
            if (!"03".equals(MyApplication.instance.sensorDevices.get(i).getStatus())) {
                devices.add(MyApplication.instance.sensorDevices.get(i));
            }
        }
        devices.addAll(MyApplication.instance.panelDevices);

        // Both counts are taken from the filtered list, so excluded sensors count neither as total
        // nor as online.
        listBean.setDevicesAllNum(devices.size());
        listBean.setDevicesOnlineNum(CommandUtils.countOnline(devices));
    }

    @Override
    public void onItemClick(int position) {
        if (MyApplication.instance.currentGateway != null) {
            FlowerCollector.onEvent(mContext, PageKeys.securityEntKey);
            mContext.startActivity(new Intent(mContext, SecurityListActivity.class));
        } else {
            ToastUtil.showToast(R.string.hint_no_connect_waygate);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        bindData(listBean);
        // Clears any icon click listener left on a reused view, so an icon tap here does nothing.
        holder.icon.setOnClickListener(null);
        boolean hasOnLine = hasOnlineStatus(devices);
        holder.icon.setImageResource(hasOnLine ? iconIds[0] : iconIds[1]);
        // Only the total count stays visible; the online count is hidden.
        holder.onlineNumText.setVisibility(View.GONE);

        return super.getView(position, convertView, parent);
    }
}

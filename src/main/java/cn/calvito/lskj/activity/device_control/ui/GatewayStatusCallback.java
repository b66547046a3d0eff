/*
 * Handles LAN updates for DeviceEditListActivity: for route ids that CalvitoUtils.isSpecialCode
 * accepts, it reloads the adapter with the current sort type, re-points the toggle listener at the
 * new dev0 and refreshes the light icon. Route id 1000 shows a long toast with the gateway offline
 * hint instead.
 */
package cn.calvito.lskj.activity.device_control.ui;

import android.widget.Toast;

import cn.calvito.le_android_sdk.LAN.observer.ObserverAdapter;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.lskj.utils.CalvitoUtils;

import com.deng.zndj.R;

class GatewayStatusCallback extends ObserverAdapter {
    final DeviceEditListActivity activity;

    GatewayStatusCallback(DeviceEditListActivity deviceEditListActivity) {
        this.activity = deviceEditListActivity;
    }

    @Override
    public void handleUpdate(Object obj, int routeID) {
        if (CalvitoUtils.isSpecialCode(routeID)) {
            this.activity.adapter.setData(SdkApplication.instance.lampDevices, this.activity.sortType);
            // The toggle listener exists only after initAdapter, so it is skipped while still
            // null.
            if (this.activity.toggleListener != null) {
                this.activity.toggleListener.setDeviceInfo(this.activity.adapter.dev0);
            }
            this.activity.updateLightIcon();
        } else if (routeID == 1000) {
            Toast.makeText(this.activity, R.string.gateway_offline_hint, Toast.LENGTH_LONG).show();
        }
    }
}

/*
 * Merges one home's devices of category sp into the list activity's devices, own devices first and
 * shared ones only when their id is new. It then refreshes the adapter, swaps the list and empty
 * views, and hands the list to MyTuyaCameraUtil. It works only through the activity's fields,
 * sharing its devices list across every home's callback. On error it either asks for login or
 * shows the empty view.
 */
package cn.calvito.tuya.camera.activity;

import android.view.View;

import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.tuya.camera.utils.MyTuyaCameraUtil;

import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.Iterator;

/**
 * Handles one home's detail. It runs once per home, so results accumulate in the activity's device
 * list.
 */
class HomeDetailCallback
        implements ITuyaHomeResultCallback {
    final TuyaCameraListActivity activity;

    HomeDetailCallback(TuyaCameraListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        Logger2.error("getHomeDetail == " + errorCode + "----" + errorMsg);
        // Session or account errors ask the user to log in again instead of showing the empty
        // view.
        if (("USER_SESSION_LOSS".equals(errorCode)) || (errorMsg.contains("is not exist")) || (errorMsg.contains("login again"))) {
            this.activity.showLoginDialog();
            return;
        }
        // Only this error path hides the loading view before showing the empty one; the login
        // branch leaves the views as they are.
        this.activity.loadingView.setVisibility(View.GONE);
        this.activity.deviceListView.setVisibility(View.GONE);
        this.activity.emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(HomeBean homeBean) {
        this.activity.loadingView.setVisibility(View.GONE);
        Logger2.error("HomeBean= " + homeBean.getName());
        Iterator<DeviceBean> deviceIterator = homeBean.getDeviceList().iterator();
        while (deviceIterator.hasNext()) {
            DeviceBean device = deviceIterator.next();
            Logger2.error("设备类型= " + device.getProductBean().getCategory());
            // Only devices whose category is "sp" are listed.
            if (device.getProductBean().getCategory().equals("sp")) {
                // Own devices are added with no duplicate check, so a second result without
                // clearing devices first repeats them.
                this.activity.devices.add(device);
            }
        }
        Iterator<DeviceBean> sharedIterator = homeBean.getSharedDeviceList().iterator();
        while (sharedIterator.hasNext()) {
            DeviceBean sharedDevice = sharedIterator.next();
            Logger2.error("设备类型分享= " + sharedDevice.getProductBean().getCategory());
            // Acts as a flag: 0 until a matching id is seen, then 1.
            int found = 0;
            if (sharedDevice.getProductBean().getCategory().equals("sp")) {
                // skip shared devices that are already in the list
                for (int i = 0; i < this.activity.devices.size(); i++) {
                    DeviceBean existing = this.activity.devices.get(i);
                    // Own devices were added first, so an id present in both lists keeps the own
                    // entry only once.
                    if (existing.getDevId().equals(sharedDevice.devId)) {
                        found = 1;
                        break;
                    }
                }
                if (found == 0) {
                    this.activity.devices.add(sharedDevice);
                }
            }
        }
        // With several homes this runs for each home, so the views show the total gathered so far.
        this.activity.deviceAdapter.setDevices(this.activity.devices);
        // Empty here means no home so far held a device of category sp.
        if (this.activity.devices.size() == 0) {
            this.activity.deviceListView.setVisibility(View.GONE);
            this.activity.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.activity.emptyView.setVisibility(View.GONE);
            this.activity.deviceListView.setVisibility(View.VISIBLE);
        }
        // Publishes the current list to the util after each home's result.
        MyTuyaCameraUtil.getInstance(this.activity).setListData(this.activity.devices);
    }
}

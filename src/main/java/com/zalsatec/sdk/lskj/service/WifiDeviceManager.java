/*
 * Keeps a list of Gizwits Wi-Fi devices in step with the SDK's DeviceManager and passes changes to
 * registered list and status listeners. The wifiCallBack, set on DeviceManager in the constructor,
 * receives discovery, login, bind, subscribe and unbind results. A successful discovery clears
 * devices and hands the new list to updateDeviceList, which orders it, makes this object each
 * device's listener, subscribes each device and notifies list listeners. Per-device events then
 * come through the overridden didSetCustomInfo, didUpdateNetStatus and didSetSubscribe, which all
 * feed updateDevice.
 */
package com.zalsatec.sdk.lskj.service;

import android.content.Context;
import android.util.Log;

import cn.calvito.le_android_sdk.protocol.Logger2;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.calvirio.sdk.utils.Logger;
import com.calvirio.sdk.utils.Utility;
import com.calvirio.sdk.wifi.DeviceManager;
import com.calvirio.sdk.wifi.GizWifiCallBack;
import com.zalsatec.sdk.lskj.callback.DeviceCallback;
import com.zalsatec.sdk.lskj.callback.DeviceListCallback;
import com.zalsatec.sdk.lskj.wifi.WifiDeviceLogListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WifiDeviceManager extends WifiDeviceLogListener {
    private static WifiDeviceManager instance;

    Context context;
    /**
     * Ordered as updateDeviceList leaves it: online devices first by descending MAC, then offline
     * ones. updateDevice may append later arrivals at the end.
     */
    List<GizWifiDevice> devices = new ArrayList<>();
    /**
     * Filled by updateDeviceList for each device it sees, keyed by MAC. It is never cleared, so
     * devices from earlier lists stay in it.
     */
    public Map<String, GizWifiDevice> devicesByMac = new HashMap<>();
    /**
     * True when the last non-empty list passed to updateDeviceList held at least one online
     * device. An empty or null list leaves the old value.
     */
    public boolean hasOnlineDevice = false;
    List<DeviceListCallback> deviceListListeners = new ArrayList<>();
    private List<DeviceCallback> deviceStatusListeners = new ArrayList<>();
    private DeviceManager deviceManager;
    /**
     * Counts failed logins over the instance's lifetime; userLoginCb stops retrying once it
     * reaches 10.
     */
    int loginRetryCount = 0;
    String logTag = "-------test--------";

    public WifiDeviceManager(Context context) {
        this.context = context;
        initDeviceManager();
    }

    /**
     * Creates the single instance lazily. The context of the first call is the one kept, and later
     * contexts are ignored.
     */
    public static WifiDeviceManager getInstance(Context context) {
        if (instance == null) {
            instance = new WifiDeviceManager(context);
        }

        return instance;
    }

    /**
     * Applies one changed device. Status listeners hear onDeviceFound first, then the device
     * replaces the entry equal to it or is appended, and each list listener gets the whole list. A
     * null device is ignored.
     */
    private void updateDevice(GizWifiDevice device) {
        if (device == null) {
            return;
        }

        for (int i = 0; i < deviceStatusListeners.size(); i++) {
            deviceStatusListeners.get(i).onDeviceFound(device);
        }

        int indexOfDevice = devices.indexOf(device);
        if (indexOfDevice != -1) {
            devices.set(indexOfDevice, device);
        } else {
            devices.add(device);
        }

        for (int i = 0; i < deviceListListeners.size(); i++) {
            deviceListListeners.get(i).onDevicesLoaded(devices);
        }
    }

    private void addDeviceListListener(DeviceListCallback listener) {
        if (listener == null) return;
        // Matching is by equals, so a listener already present is swapped in place instead of
        // being added twice; status listeners follow the same rule.
        int index = deviceListListeners.indexOf(listener);
        if (index == -1) {
            deviceListListeners.add(listener);
        } else {
            deviceListListeners.set(index, listener);
        }
    }

    protected void initDeviceManager() {
        deviceManager = DeviceManager.instanceDeviceManager(context);

        deviceManager.setGizWifiCallBack(wifiCallBack);
    }

    public void bindDevice(GizWifiDevice device) {
        // Only a non-empty device that is not yet bound is sent to the SDK, and the result comes
        // back in didBindDeviceCd.
        if (!Utility.isEmpty(device) && !device.isBind()) {
            deviceManager.bindRemoteDevice(device);
        }
    }

    public void setDeviceSubscribe(GizWifiDevice device, boolean flag) {
        deviceManager.setSubscribe(device, flag);
    }

    public void registerDeviceListListener(DeviceListCallback listener) {
        addDeviceListListener(listener);

        // devices is cleared before updateDeviceList, which only appends; without this, each
        // registration would duplicate every entry.
        devices.clear();
        List<GizWifiDevice> mList = deviceManager.getCanUseGizWifiDevice();

        // Every registered listener is notified, not only the new one. With no usable devices they
        // all get the now empty list.
        if (mList.size() > 0) {
            updateDeviceList(mList);
        } else {
            for (int i = 0; i < deviceListListeners.size(); i++) {
                deviceListListeners.get(i).onDevicesLoaded(devices);
            }
        }
    }

    public void registerDeviceStatusListener(DeviceCallback listener) {
        if (listener == null) return;
        int index = deviceStatusListeners.indexOf(listener);
        if (index == -1) {
            deviceStatusListeners.add(listener);
        } else {
            deviceStatusListeners.set(index, listener);
        }
    }

    private GizWifiCallBack wifiCallBack = new GizWifiCallBack() {
        @Override
        public void discoveredrCb(GizWifiErrorCode result, List<GizWifiDevice> infolst) {
            // On success the list is rebuilt from infolst. Any other result leaves devices
            // untouched and resends it, so listeners still get an answer.
            switch (result) {
                case GIZ_SDK_SUCCESS:
                    devices.clear();
                    updateDeviceList(infolst);
                    break;
                default:
                    for (int i = 0; i < deviceListListeners.size(); i++) {
                        deviceListListeners.get(i).onDevicesLoaded(devices);
                    }
                    break;
            }
        }

        /**
         * 用户登录回调
         */
        @Override
        public void userLoginCb(GizWifiErrorCode result, String uid, String token) {
            Logger.d(logTag, "didUserLogin result:" + result + " uid:" + uid);
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                Log.e(logTag, "userLoginCb 登录成功");

                // The uid and token are kept in SecurityListBinding's static fields.
                SecurityListBinding.uid = uid;
                SecurityListBinding.token = token;
            } else {
                Log.e(logTag, "userLoginCb 登录失败: repectTime  " + loginRetryCount + "=" + result);
                loginRetryCount++;
                // Failure n raises the count to n and retries an anonymous login while n is below
                // 10. Failures 1 to 9 each trigger a retry, and the tenth ends the attempts.
                if (loginRetryCount < 10) {
                    DeviceManager.instanceDeviceManager(context).userLoginAnonymous();
                }


            }
        }

        @Override
        public void didBindDeviceCd(GizWifiErrorCode result,
                                    String did) {
            // These three result callbacks call the base implementation first and then only log
            // success or failure; they do not touch devices.
            super.didBindDeviceCd(result, did);
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                Logger2.error(did + "绑定成功");
            } else {
                Logger2.error(did + "绑定失败");
            }
        }

        @Override
        public void didSetSubscribeCd(GizWifiErrorCode result,
                                      GizWifiDevice device, boolean isSubscribed) {
            super.didSetSubscribeCd(result, device, isSubscribed);
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                Logger2.error(device.getMacAddress() + (isSubscribed ? "订阅" : "取消订阅") + "成功");
            } else {
                Logger2.error(device.getMacAddress() + (isSubscribed ? "订阅" : "取消订阅") + "失败");
            }
        }

        @Override
        public void didUnbindDeviceCd(GizWifiErrorCode result,
                                      String did) {
            super.didUnbindDeviceCd(result, did);
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                Logger2.error(did + "解除绑定成功");
            } else {
                Logger2.error(did + "解除绑定失败");
            }
        }
    };

    /**
     * Rebuilds the visible list from infolst. It appends to devices, which callers clear first as
     * discoveredrCb and registerDeviceListListener do, then sorts it. It sets this object as each
     * device's listener, requests a subscription for each and notifies every list listener. A null
     * or empty infolst skips the append and sort but still subscribes and notifies whatever
     * devices holds.
     */
    void updateDeviceList(List<GizWifiDevice> infolst) {
        Logger2.error("update infolist");
        if (infolst != null && infolst.size() >= 1) {//存在至少一台设备
            hasOnlineDevice = false; // 在线设备标志置false
            List<GizWifiDevice> unOnlineDevices = new ArrayList<>();
            for (int i = 0; i < infolst.size(); i++) // 在线设备先加入列表，离线设备随后追加
            {
                if (isDeviceOnline(infolst.get(i).getNetStatus())) // 设备在线
                {
                    hasOnlineDevice = true; // 并且确实存在在线设备
                    devices.add(infolst.get(i));
                } else {
                    unOnlineDevices.add(infolst.get(i));
                }
                devicesByMac.put(infolst.get(i).getMacAddress(), infolst.get(i));
            }
            devices.addAll(unOnlineDevices);
            try {
                // The sort is stable, so devices the comparator ranks equal, such as any two
                // offline ones, keep the order they were appended in.
                Collections.sort(devices, new Comparator() {
                    public int compare(Object o1, Object o2) {
                        GizWifiDevice n1 = (GizWifiDevice) o1;
                        GizWifiDevice n2 = (GizWifiDevice) o2;
                        return compareDevices(n1, n2);
                    }

                    /**
                     * 比较两个设备的大小， 在线的排在不在线的前面， 都在线时再按照MAC地址从大到小排序
                     * @param d1
                     * @param d2
                     * @return
                     */
                    private int compareDevices(GizWifiDevice d1, GizWifiDevice d2) {
                        // Null devices rank before any non-null device.
                        if (d1 == null && d2 == null) {
                            return 0;
                        } else if (d1 == null) {
                            return -1;
                        } else if (d2 == null) {
                            return 1;
                        }

                        if (isDeviceOnline(d1.getNetStatus()) && !isDeviceOnline(d2.getNetStatus())) {
                            return -1;
                        } else if (isDeviceOnline(d1.getNetStatus()) && isDeviceOnline(d2.getNetStatus())) {
                            // MACs are read as base-16 longs. For example, "FF" (255) outranks
                            // "0A" (10), so it comes first.
                            if (Long.parseLong(d1.getMacAddress(), 16) > Long.parseLong(d2.getMacAddress(), 16)) {
                                return -1;
                            } else if (Long.parseLong(d1.getMacAddress(), 16) == Long.parseLong(d2.getMacAddress(), 16)) {
                                // 相同
                                return 0;
                            } else {
                                return 1;
                            }
                        } else if (isDeviceOnline(d2.getNetStatus())) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
            } catch (Exception e) {
                // If a comparison throws, for example on a MAC that Long.parseLong cannot read as
                // hex, the stack trace is printed and the method goes on to subscribe and notify.
                e.printStackTrace();
            }
        }

        for (int i = 0; i < devices.size(); i++) {
            // Making this object the listener is what routes later per-device events into
            // didSetCustomInfo, didUpdateNetStatus and didSetSubscribe.
            devices.get(i).setListener(this);
            Logger2.error("setSubscribe");
            deviceManager.setSubscribe(devices.get(i), true);
        }
        for (int i = 0; i < deviceListListeners.size(); i++) {
            deviceListListeners.get(i).onDevicesLoaded(devices);
        }
    }

    public boolean isDeviceOnline(GizWifiDeviceNetStatus status) {
        if (deviceManager.isOnline(status)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void didSetCustomInfo(GizWifiErrorCode result,
                                 GizWifiDevice device) {
        // Each of these per-device overrides logs the event and hands the device to updateDevice,
        // which refreshes both kinds of listener.
        Logger2.error("api-didSetCustomInfo  = " + device.getMacAddress() + " = " + result);
        updateDevice(device);
    }

    @Override
    public void didUpdateNetStatus(GizWifiDevice device,
                                   GizWifiDeviceNetStatus netStatus) {
        Logger2.error("api-didUpdateNetStatus  = " + device.getMacAddress() + " = " + netStatus);
        updateDevice(device);
    }

    @Override
    public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
        Logger2.error("api-didSetSubscribe " + result + " = " + device.getMacAddress() + " =  " + isSubscribed);
        updateDevice(device);
    }

    public List<GizWifiDevice> getDevices() {
        // Returns the live list itself, so a caller's changes alter the manager's list too.
        return this.devices;
    }

    public void unbindDevice(GizWifiDevice device) {
        // Only a bound device is unbound, by its did, and the result arrives in didUnbindDeviceCd.
        if (!Utility.isEmpty(device) && device.isBind()) {
            deviceManager.unbindDevice(device.getDid());
        }
    }

    public void reregisterDeviceListListener(DeviceListCallback listener) {
        // Identical to registerDeviceListListener: it clears and reloads the list and notifies all
        // listeners.
        registerDeviceListListener(listener);
    }

    public void unregisterDeviceStatusListener(DeviceCallback listener) {
        if (listener == null) return;
        // remove matches by equals and drops the first match. Registration keeps at most one entry
        // per listener, so that match is the only one.
        deviceStatusListeners.remove(listener);
    }

    public void unregisterDeviceListListener(DeviceListCallback listener) {
        if (listener == null) return;
        deviceListListeners.remove(listener);
    }
}

package com.tuya.smart.home.sdk.bean;

import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the camera vendor's home SDK (not served): see com.tuya.smart.home.sdk.TuyaHomeSdk. */
public class HomeBean {
    private final long homeId;
    private final String name;
    final List<DeviceBean> deviceList = new ArrayList<>();
    final List<DeviceBean> sharedDeviceList = new ArrayList<>();

    public HomeBean(long homeId, String name) {
        this.homeId = homeId;
        this.name = name;
    }

    public long getHomeId() { return homeId; }
    public String getName() { return name; }
    public List<DeviceBean> getDeviceList() { return deviceList; }
    public List<DeviceBean> getSharedDeviceList() { return sharedDeviceList; }
}

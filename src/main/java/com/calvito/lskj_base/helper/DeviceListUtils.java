/*
 * Helpers for SDK device lists: one builds a key from the current gateway id and a device SN, and
 * the others order devices online-first, optionally after a name sort that uses Chinese collation.
 * sortDevices rewrites the given list in place and also returns a new list in the same order.
 */
package com.calvito.lskj_base.helper;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class DeviceListUtils {

    /**
     * 生成设备key：网关id:SN:
     * @param info 设备
     * @return 设备key
     */
    public static String getDeviceKey(DeviceInfo info){
        // Example: gateway id G1 and SN 0A give G1:0A: with a trailing colon; the SDK application
        // must already have a current gateway set.
        return SdkApplication.getInstance().currentGateway.getId()+":"+info.getSn()+":";
    }

    public static ArrayList<DeviceInfo> sortDevices(List<DeviceInfo> deviceList) {
        return sortDevices(deviceList,true);
    }

    /**
     * 在线设备排在前面，离线设备排在后面
     * @param deviceList
     * @param needSort 是否要进行名字排序
     * @return
     */
    public static ArrayList<DeviceInfo> sortDevices(List<DeviceInfo> deviceList,boolean needSort) {
        // The name sort runs before the split, and each bucket keeps the loop order, so names stay
        // sorted inside both the online and the offline group.
        if(needSort){
            deviceList=sortByName(deviceList);
        }
        ArrayList<DeviceInfo> temp=new ArrayList<>();
        ArrayList<DeviceInfo> tempOff=new ArrayList<>();
        for (DeviceInfo device : deviceList) {
            // Only getOnLine() == 1 counts as online; every other value goes to the offline group.
            if (device.getOnLine() == 1) {
                temp.add(device);
            } else {
                tempOff.add(device);
            }
        }
        // The input list must be modifiable because it is cleared and refilled; it ends up in the
        // same order as the returned list.
        deviceList.clear();
        deviceList.addAll(temp);
        deviceList.addAll(tempOff);
        temp.addAll(tempOff);
        return temp;
    }

    public static List<DeviceInfo> sortByName(List<DeviceInfo> deviceList) {
        // Sorts in place with a raw Comparator, casting each element to DeviceInfo and comparing
        // getSortByName values with a Chinese-locale Collator; the same list object is returned.
        Collections.sort(deviceList, new Comparator() {
            Collator collator = Collator.getInstance(Locale.CHINA);
            @Override
            public int compare(Object o1, Object o2) {
                DeviceInfo p1 = (DeviceInfo) o1;
                DeviceInfo p2 = (DeviceInfo) o2;
                // 比较
                return collator.compare(p1.getSortByName(), p2.getSortByName());
            }

        });
        return deviceList;
    }
}

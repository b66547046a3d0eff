/*
 * Orders DeviceListAdapter devices by the natural ordering of their getSortByType values. Each
 * argument is cast to DeviceInfo, and any exception from the cast or the comparison is caught and
 * logged by setData.
 */
package cn.calvito.lskj.activity.device_control.adapter;

import cn.calvito.le_android_sdk.entity.DeviceInfo;

import java.util.Comparator;

class DeviceListTypeComparator implements Comparator {
    final DeviceListAdapter adapter;

    DeviceListTypeComparator(DeviceListAdapter deviceListAdapter) {
        this.adapter = deviceListAdapter;
    }

    public int compareByType(DeviceInfo deviceInfo, DeviceInfo deviceInfo2) {
        return deviceInfo.getSortByType().compareTo(deviceInfo2.getSortByType());
    }

    public int compare(Object o1, Object o2) {
        return compareByType((DeviceInfo) o1, (DeviceInfo) o2);
    }
}

/*
 * Orders DeviceEditAdapter devices by the natural ordering of their getSortByType values.
 * Arguments are cast to DeviceInfo, and any exception from the cast or the comparison is caught
 * and logged by setData.
 */
package cn.calvito.lskj.activity.device_control.adapter;

import cn.calvito.le_android_sdk.entity.DeviceInfo;

import java.util.Comparator;

/**
 * 设备类型排序器
 *
 * @see Comparator
 */
class DeviceTypeComparator implements Comparator {
    final DeviceEditAdapter adapter;

    DeviceTypeComparator(DeviceEditAdapter deviceEditAdapter) {
        this.adapter = deviceEditAdapter;
    }

    public int compareByType(DeviceInfo deviceInfo, DeviceInfo deviceInfo2) {
        return deviceInfo.getSortByType().compareTo(deviceInfo2.getSortByType());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return this.compareByType((DeviceInfo) o1, (DeviceInfo) o2);
    }
}

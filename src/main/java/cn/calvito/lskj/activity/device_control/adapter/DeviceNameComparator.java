/*
 * Orders DeviceEditAdapter devices by getSortByName through a Collator for Locale.CHINA, created
 * once per comparator. setData builds a new comparator for each name sort and catches and logs any
 * exception thrown here.
 */
package cn.calvito.lskj.activity.device_control.adapter;

import cn.calvito.le_android_sdk.entity.DeviceInfo;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 设备名称排序器
 *
 * @see Comparator
 */
class DeviceNameComparator implements Comparator {
    final DeviceEditAdapter adapter;
    Collator collator;

    DeviceNameComparator(DeviceEditAdapter deviceEditAdapter) {
        this.adapter = deviceEditAdapter;
        collator = Collator.getInstance(Locale.CHINA);
    }

    public int compareByName(DeviceInfo deviceInfo, DeviceInfo deviceInfo2) {
        return collator.compare(deviceInfo.getSortByName(), deviceInfo2.getSortByName());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return this.compareByName((DeviceInfo) o1, (DeviceInfo) o2);
    }
}

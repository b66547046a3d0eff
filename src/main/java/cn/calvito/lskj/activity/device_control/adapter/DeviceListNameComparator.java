/*
 * Orders DeviceListAdapter devices by their getSortByName values using a Collator for
 * Locale.CHINA, so names follow that locale's collation rules. Any exception thrown here reaches
 * setData, which logs it.
 */
package cn.calvito.lskj.activity.device_control.adapter;

import cn.calvito.le_android_sdk.entity.DeviceInfo;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class DeviceListNameComparator implements Comparator {
    final DeviceListAdapter adapter;
    Collator collator;

    DeviceListNameComparator(DeviceListAdapter deviceListAdapter) {
        this.adapter = deviceListAdapter;
        collator = Collator.getInstance(Locale.CHINA);
    }

    public int compareByName(DeviceInfo deviceInfo, DeviceInfo deviceInfo2) {
        return this.collator.compare(deviceInfo.getSortByName(), deviceInfo2.getSortByName());
    }

    public int compare(Object o1, Object o2) {
        return compareByName((DeviceInfo) o1, (DeviceInfo) o2);
    }
}

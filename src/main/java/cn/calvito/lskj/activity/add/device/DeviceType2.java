/*
 * A value holder for the picker. DeviceTypeAdapter shows its name as the row title and hands
 * getItems to the grid adapter when the row is tapped.
 */
package cn.calvito.lskj.activity.add.device;

import java.util.ArrayList;
import java.util.List;

/**
 * One category of the device-kind picker: a name and its items. The items are copied, because the
 * picker clears and refills one list for every category.
 */
class DeviceType2 {
    final AddLeDevicesActivity activity;
    final String name;
    private final List<DeviceItem> items;

    DeviceType2(AddLeDevicesActivity activity, String name, List<DeviceItem> items) {
        this.activity = activity;
        this.name = name;
        this.items = new ArrayList<>(items);
    }

    List<DeviceItem> getItems() {
        // Returns the internal copy itself, so changes made through it stay with this category.
        return items;
    }
}

/*
 * Grid entry pairing icon and name resource ids; each subclass supplies the action run when
 * tapped.
 */
package cn.calvito.lskj.activity.add.device;

abstract class DeviceItem {
    int iconRes;
    int nameRes;
    final AddLeDevicesActivity activity;

    public DeviceItem(AddLeDevicesActivity activity, int icon, int name) {
        this.activity = activity;
        this.iconRes = icon;
        this.nameRes = name;
    }

    abstract void onSelected();
}

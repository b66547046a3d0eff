/*
 * Keeps the open AddAreaActivity's device lists current. Each LAN update type is matched to a
 * category index in sceneItems and to the matching device list in MyApplication, and that
 * category's adapter is refreshed with the list. Each branch returns early when sceneItems is too
 * short to hold its index.
 */
package cn.calvito.lskj.activity.detils.area;

import cn.calvito.le_android_sdk.LAN.observer.ObserverAdapter;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.detils.scene.select.adapter.DeviceSelectAdapter;
import cn.calvito.lskj.utils.CalvitoUtils;

import java.util.ArrayList;

class AreaLanObserver extends ObserverAdapter {
  private final AddAreaActivity activity;

  AreaLanObserver(AddAreaActivity activityIn) {
    activity = activityIn;
  }

  @Override
  public void handleUpdate(Object o, int type) {

    DeviceSelectAdapter adapter;
    ArrayList<DeviceInfo> deviceInfos;

    // Types accepted by isSpecialCode refresh index 0 with lampDevices; types 116, 200, 117 and
    // 119 refresh indexes 1 to 4 with the security, switch, curtain and b5 device lists.
    if (CalvitoUtils.isSpecialCode(type)) {
      // 灯具
      if (activity.sceneItems.size() <= 0) {
        return;
      }
      adapter = activity.sceneItems.get(0).getGroup();
      deviceInfos = MyApplication.instance.lampDevices;
    } else if (type == 116) {
      // 安全设备
      if (activity.sceneItems.size() <= 1) {
        return;
      }
      adapter = activity.sceneItems.get(1).getGroup();
      deviceInfos = MyApplication.instance.getSecurityDevices();
    } else if (type == 200) {
      // 插座
      if (activity.sceneItems.size() <= 2) {
        return;
      }
      adapter = activity.sceneItems.get(2).getGroup();
      deviceInfos = MyApplication.instance.switchDevices;
    } else if (type == 117) {
      // 窗帘
      if (activity.sceneItems.size() <= 3) {
        return;
      }
      adapter = activity.sceneItems.get(3).getGroup();
      deviceInfos = MyApplication.instance.curtainDevices;
    } else {
      // 电器设备
      if (type != 119 || activity.sceneItems.size() <= 4) {
        return;
      }
      adapter = activity.sceneItems.get(4).getGroup();
      deviceInfos = MyApplication.instance.b5Devices;
    }

    adapter.refreshDevices(deviceInfos);
  }
}

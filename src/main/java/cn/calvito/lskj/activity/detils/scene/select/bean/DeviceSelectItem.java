/*
 * Base for one selectable group of devices in a list screen; subclasses supply the layout id, item
 * type and views. The constructor asks the subclass for item type and layout id. After a non-empty
 * device list arrives, createAllItem builds allItem, a copy of the first device that stands for
 * the whole group. It carries the joined short sns, a common type, the localized "all lights" name
 * and a comma list of every member's type. updateDevices swaps in fresh instances of devices
 * already held, keeping membership and order.
 */
package cn.calvito.lskj.activity.detils.scene.select.bean;

import android.content.Context;
import android.view.View;

import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.protocol.CommandUtils;
import cn.calvito.lskj.activity.device_control.dialog.DeviceDialogBase;
import cn.calvito.lskj.utils.DeviceNameUtils;
import cn.calvito.lskj.utils.CalvitoUtils;

import com.deng.zndj.R;

import java.util.ArrayList;
import java.util.List;

public abstract class DeviceSelectItem {
    protected String groupName;
    protected int position;
    public Context context;
    protected int itemType;
    public DeviceDialogBase dialog;
    //当前 选择 的分类
    protected int layoutId;

    //当前分组下的所有灯具
    public List<DeviceInfo> devices;
    //全选时使用
    protected boolean selectAll;
    //全选使用的item
    public DeviceInfo allItem;

    public DeviceSelectItem(Context context) {
        this.context = context;
        devices = new ArrayList<>();

        // These run from the base constructor before subclass field initializers, so subclass
        // implementations must not depend on their own fields.
        itemType = getItemType();
        layoutId = getLayoutId();
        // devices is still empty here, so this does nothing and allItem stays null until
        // setDevices receives a non-empty list.
        createAllItem();
    }

    public abstract int getLayoutId();

    public abstract View getView(View convertView, int position);

    public abstract View getDeviceView(View convertView, DeviceInfo deviceInfo, boolean selected);

    public void setPosition(int position) {
        this.position = position;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setDevices(List<DeviceInfo> list) {
        // The given list itself is stored; an empty list leaves the previous allItem in place.
        devices = list;
        if (list.size() > 0) {
            createAllItem();
        }
    }

    public abstract int getItemType();

    //如果新传过来的数据指定，
    public void updateDevices(List<DeviceInfo> list) {
        //更新之后，原先的选择依然有效。所以，直接替换
        for (int i = 0; i < devices.size(); i++) {
            // Matching goes through DeviceInfo.equals; devices missing from the new list are kept
            // as they were, and new entries in list are never added.
            int index = list.indexOf(devices.get(i));
            if(index!=-1)
                devices.set(i,list.get(index));
        }
    }

    public List<DeviceInfo> getDevices() {
        return devices;
    }

    public Context getContext() {
        return context;
    }

    public int getPosition() {
        return position;
    }
    //创建全选时的 item

    private void createAllItem() {
        try {
            if (devices.size() != 0) {
                //克隆一个，用于添加到 ui上
                allItem = (DeviceInfo) devices.get(0).clone();
                //全选时就是，包含所有的sn
                allItem.setSn(DeviceNameUtils.joinShortSns(devices));
                allItem.setType(CalvitoUtils.getCommonDeviceType(devices));
                allItem.setName(context.getString(R.string.adatper_all_light));
                // The group's types, comma-separated, pick the control dialog for the whole group.
                StringBuilder types = new StringBuilder();
                for (DeviceInfo device : devices) {
                    // Example: member types 1, 1 and 3 give "1,1,3"; duplicates are kept in device
                    // order.
                    types.append(types.length() > 0 ? "," : "").append(device.getType());
                }
                allItem.setTypesStr(types.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    // True when a device of the group is on (status "02").
    public boolean hasOnDevice() {
        for (DeviceInfo device : devices) {
            // Compared as a string, so a null status counts as not on.
            if ("02".equals(device.getStatus())) {
                return true;
            }
        }
        return false;
    }
    //判断分组下是否存在 开关灯

    public boolean hasSwitchLight() {
        for (int i = 0; i < devices.size(); i++) {
            if (CalvitoUtils.isSwitchType(devices.get(i))) {
                return true;
            }
        }
        return false;
    }
}

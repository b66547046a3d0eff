/*
 * Abstract list entry for a group of devices, built on LeBaseInfo. It holds a group id (default
 * -1), its device list, name, open flag, icon ids and the layout id taken from getItemLayoutId at
 * construction. Subclasses implement the group actions (open, close, rename, refresh, delete) and
 * bind the group to a ViewHolder in convert. Equality goes by groupId. updateData swaps each
 * listed device for the current instance held in DeviceManager2's device store.
 */
package cn.calvito.bpmodule.bean;

import android.content.Context;

import cn.calvito.bpmodule.sdk.DeviceManager2;
import cn.calvito.le_android_sdk.entity.LeBaseInfo;

import com.calvito.lskj_base.adapter.ViewHolder;
import com.calvito.lskj_base.helper.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseGroup extends LeBaseInfo implements Serializable {
    protected Integer groupId = -1;//组ID
    protected List<BaseDevice> devicesList = new ArrayList<>();//组内包含的灯
    protected String name;//组名

    private int layoutId;

    protected boolean isOpen;


    /**
     * Agreed bounds for group ids; this class does not check groupId against them.
     */
    public static final int MIN_GROUP_ID = 0;//约定的组id 最小值
    public static final int MAX_GROUP_ID = 16;//约定的组id 最大值


    public BaseGroup() {
        layoutId = getItemLayoutId();
    }

    protected abstract int getItemLayoutId();

    /**
     * 获取布局的id
     *
     * @return 布局的id
     */
    public int getLayoutId() {
        return layoutId;
    }

    /**
     * Icon resource ids for the group, set from outside through setIconRedId.
     */
    protected int[] iconRedId;

    public Integer getGroupId() {
        return groupId;
    }

    @Override
    public int hashCode() {
        // Integer.hashCode returns the value itself, so a group with the default id -1 hashes to
        // -1. A null groupId set through setGroupId throws NullPointerException here.
        return groupId.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Groups with the same groupId are equal. A null argument throws NullPointerException.
        return hashCode() == obj.hashCode();
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public List<BaseDevice> getDevicesList() {
        return devicesList;
    }

    public void setDevicesList(List<BaseDevice> devicesList) {
        this.devicesList = devicesList;
    }


    public abstract void convert(ViewHolder holder, BaseGroup item);

    public void onClickIntent(Context context) {
        // Default only shows a toast asking for this method to be overridden; subclasses replace
        // it with their own click action.
        ToastUtil.showText("请复写该方法");
    }


    public abstract void openGroup();

    public abstract void cloesGroup();

    public abstract boolean isOpenMethod();

    public abstract void rename(String name);

    public abstract void reFreshData();

    public void addLight(BaseDevice baseDevice) {
        // contains uses BaseDevice.equals, so a device whose _id is already in the list is
        // skipped, even if it is a different object.
        if (!devicesList.contains(baseDevice)) {
            devicesList.add(baseDevice);
        }
    }

    public abstract void delete(Context context);

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public int[] getIconRedId() {
        return iconRedId;
    }

    public void setIconRedId(int[] iconRedId) {
        this.iconRedId = iconRedId;
    }

    public void controlBright(int bright) {

    }

    public void controlcct(int bright) {

    }

    @Override
    public String toString() {
        return "BaseGroup{" +
                "groupId=" + groupId +
                ", devicesList=" + devicesList +
                ", name='" + name + '\'' +
                ", isOpen=" + isOpen +
                ", iconRedId=" + Arrays.toString(iconRedId) +
                '}';
    }

    /**
     * 更新数据
     */
    public void updateData() {
        if (devicesList != null) {
            for (int i = 0; i < devicesList.size(); i++) {
                // Looks up the device in the shared device store by its _id. Unboxing a null _id
                // here throws NullPointerException.
                BaseDevice baseDevice = DeviceManager2.getInstance().getDevices().get(devicesList.get(i).get_id());
                // If the store has no device under that id, the old object stays in the list. For
                // example, a list entry with _id 3 is replaced by whatever object the store holds
                // under 3.
                if (baseDevice != null) {
                    devicesList.set(i, baseDevice);
                }
            }
        }
    }
}

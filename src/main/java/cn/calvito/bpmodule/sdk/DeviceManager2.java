/*
 * Single process-wide holder of three DataStores (devices, groups and scenes) and of the
 * ManagerBase modules registered with it, keyed by each module's key. The lifecycle calls onStart,
 * onStop and onDestroy pass to every registered module in ascending key order. The list getters
 * copy the current store values into a new ArrayList in ascending id order, so changing a returned
 * list does not change the store.
 */
package cn.calvito.bpmodule.sdk;

import android.util.SparseArray;

import cn.calvito.bpmodule.bean.BaseDevice;
import cn.calvito.bpmodule.bean.BaseGroup;
import cn.calvito.bpmodule.bean.BaseScene;
import cn.calvito.bpmodule.sdk.data.DataStore;
import cn.calvito.bpmodule.sdk.data.DataType;
import cn.calvito.bpmodule.sdk.data.ManagerBase;

import java.util.ArrayList;

public class DeviceManager2 extends ManagerBase {

    protected DataStore<BaseDevice> devices;
    protected DataStore<BaseGroup> groups;
    protected DataStore<BaseScene> scenes;
    private SparseArray<ManagerBase> modules;
    public Integer selectedId;

    private static DeviceManager2 instance;

    private DeviceManager2() {
        devices = new DataStore<>(DataType.DEVICES);
        groups = new DataStore<>(DataType.GROUPS);
        scenes = new DataStore<>(DataType.SCENE);
        modules = new SparseArray<>();
    }

    public static DeviceManager2 getInstance() {
        // Created on the first call; later calls return the same instance and its stores.
        if (instance == null) {
            instance = new DeviceManager2();
        }

        return instance;
    }

    @Override
    public void onStart() {
        for (int i = 0; i < modules.size(); i++) {
            ManagerBase managerBase = modules.valueAt(i);
            managerBase.onStart();
        }
    }

    public void register(ManagerBase module) {
        // Registering a module under a key already in use replaces the earlier module, so only the
        // latest one gets lifecycle calls.
        modules.put(module.getKey(), module);
    }

    @Override
    public void onStop() {
        for (int i = 0; i < modules.size(); i++) {
            ManagerBase managerBase = modules.valueAt(i);
            managerBase.onStop();
        }
    }

    @Override
    public void onDestroy() {
        for (int i = 0; i < modules.size(); i++) {
            ManagerBase managerBase = modules.valueAt(i);
            managerBase.onDestroy();
        }
    }

    /**
     * 返回devices设备
     */
    public DataStore<BaseDevice> getDevices() {
        return devices;
    }

    public DataStore<BaseGroup> getGroups() {
        return groups;
    }

    public ArrayList<BaseDevice> getDeviceList() {
        ArrayList<BaseDevice> list = new ArrayList<>();
        // Walking valueAt from index 0 gives the devices in ascending id order.
        for (int i = 0; i < devices.size(); i++) {
            list.add(devices.valueAt(i));
        }
        return list;
    }

    public ArrayList<BaseGroup> getGroupList() {
        ArrayList<BaseGroup> list = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            list.add(groups.valueAt(i));
        }
        return list;
    }

    public ArrayList<BaseScene> getSceneList() {
        ArrayList<BaseScene> list = new ArrayList<>();
        for (int i = 0; i < scenes.size(); i++) {
            list.add(scenes.valueAt(i));
        }
        return list;
    }
}

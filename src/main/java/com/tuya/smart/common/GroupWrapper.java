/*
 * Wraps a group delegate built for one group id and passes each group operation to it. Adding,
 * removing, renaming and replacing devices, and dismissing the group, wrap the caller's callback
 * in a helper that updates local caches before success reaches the caller. Publishing and destroy
 * pass straight through. At most one group monitor is held at a time.
 */
package com.tuya.smart.common;

import com.tuya.smart.sdk.api.IGroupListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaGroup;
import com.tuya.smart.sdk.enums.TYDevicePublishModeEnum;

import java.util.List;

public class GroupWrapper implements ITuyaGroup {
    /**
     * The callback helpers read this when they update caches. It is public and not final, so
     * changing it after construction changes which group they update, while the delegate keeps the
     * id it was built with.
     */
    public long groupId;
    private final ITuyaGroup delegate;

    private GroupMonitor listener;

    public GroupWrapper(long groupId) {
        this.groupId = groupId;
        this.delegate = new TuyaGroupImpl(groupId);
    }

    @Override
    public void addDevice(String devId, IResultCallback callback) {
        this.delegate.addDevice(devId, new AddDeviceCallback(this, callback, devId));
    }

    @Override
    public void dismissGroup(IResultCallback callback) {
        this.delegate.dismissGroup(new DismissGroupCallback(this, callback));
    }

    @Override
    public void onDestroy() {
        this.delegate.onDestroy();
    }

    @Override
    public void publishDps(String data, IResultCallback callback) {
        this.delegate.publishDps(data, callback);
    }

    @Override
    public void publishDps(String data, TYDevicePublishModeEnum publishModeEnum, IResultCallback callback) {
        this.delegate.publishDps(data, publishModeEnum, callback);
    }

    @Override
    public void registerGroupListener(IGroupListener iGroupListener) {
        // A second registration while a monitor exists is ignored, so the first listener stays
        // until unRegisterGroupListener is called.
        if (this.listener == null) {
            this.listener = new GroupMonitor(this.groupId, iGroupListener);
        }
    }

    @Override
    public void removeDevice(String devId, IResultCallback callback) {
        this.delegate.removeDevice(devId, new RemoveDeviceCallback(this, callback, devId));
    }

    @Override
    public void renameGroup(String name, IResultCallback callback) {
        this.delegate.renameGroup(name, new RenameGroupCallback(this, callback, name));
    }

    @Override
    public void unRegisterGroupListener() {
        if (this.listener != null) {
            this.listener.release();
            this.listener = null;
        }
    }

    @Override
    public void updateDeviceList(List<String> devIds, IResultCallback callback) {
        this.delegate.updateDeviceList(devIds, new UpdateDeviceListCallback(this, callback, devIds));
    }

}

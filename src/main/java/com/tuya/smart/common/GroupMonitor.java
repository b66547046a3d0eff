/*
 * Watches one group id and forwards its events to an IGroupListener. MQTT group-change and DP
 * events arrive from DeviceMqttService through onResult, and DP update events arrive from the SDK
 * event bus through onEventMainThread. Events for any other group id are dropped. The constructor
 * registers with both sources, and release undoes both registrations.
 */
package com.tuya.smart.common;

import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.IGroupListener;

public class GroupMonitor implements MqttResultListener, EventSubscriber {
    private static final String TAG =  "TuyaGroupMonitorManager";
    private final IGroupListener listener;
    private final long groupId;

    /**
     * A null listener is rejected before anything is registered, so the listener stays non-null
     * for the whole life of the object.
     */
    GroupMonitor(long groupId, IGroupListener listener) {
        if (listener == null) throw new IllegalArgumentException();
        this.groupId = groupId;
        DeviceMqttService.getInstance().registerDeviceMqttListener(
                GroupChangeEvent.class,
                this);
        DeviceMqttService.getInstance().registerDeviceMqttListener(
                DeviceDpMqttEvent.class,
                this);
        this.listener = listener;
        TuyaSdk.getEventBus().register(this);
    }

    private void handleGroupChange(GroupChangeEvent event) {
        // action 0: group removed, action 2: group info updated
        if (event.getAction() == 0) {
            if (this.listener != null && event.getGroupId() == groupId) {
                this.listener.onGroupRemoved(event.getGroupId());
            }
        } else if (event.getAction() == 2) {
            if (this.listener != null && event.getGroupId() == this.groupId) {
                listener.onGroupInfoUpdate(this.groupId);
            }
        }
    }

    /**
     * This MQTT path and onEventMainThread both report through onDpUpdate, using the same group-id
     * filter.
     */
    private void handleDpUpdate(DeviceDpMqttEvent event) {
        if (this.listener != null && event.getGroupId() == this.groupId) {
            this.listener.onDpUpdate(event.getGroupId(), event.getDps());
        }
    }

    public void release() {
        TuyaSdk.getEventBus().unregister(this);
        DeviceMqttService.getInstance().unRegisterDeviceMqttListener(
                GroupChangeEvent.class,
                this);
        DeviceMqttService.getInstance().unRegisterDeviceMqttListener(
                DeviceDpMqttEvent.class,
                this);
    }

    @Override
    public void onEventMainThread(DpUpdateEvent e) {
        // A null event is ignored.
        if (e == null) return;
        long groupId = e.getGroupId();
        if (this.listener != null && groupId == this.groupId) {
            this.listener.onDpUpdate(groupId, e.getDps());
        }
    }

    @Override
    public void onResult(Object obj) {
        // Dispatches by runtime type; objects of any other type are ignored.
        if (obj instanceof GroupChangeEvent) {
            handleGroupChange((GroupChangeEvent) obj);
        } else if (obj instanceof DeviceDpMqttEvent) {
            handleDpUpdate((DeviceDpMqttEvent) obj);
        }
    }

}

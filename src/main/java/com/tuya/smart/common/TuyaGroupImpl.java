/*
 * Implements group operations for one group id, delegating most calls to a GroupOperator. The
 * cached GroupBean, read once in the constructor, decides whether the group is a mesh group (type
 * 2). For a mesh group, dismissal also sends a command to the member nodes through the hardware
 * manager, and publishDps goes through a MeshGroupCommander instead of the operator. publishDps
 * wraps the caller's callback so that a start and an end tracking event are recorded around each
 * command.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.sdk.api.IGroupListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaGroup;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.enums.TYDevicePublishModeEnum;

import java.util.List;
import java.util.Map;

public class TuyaGroupImpl implements ITuyaGroup {

    private final GroupOperator operator;
    private long groupId;
    /**
     * Snapshot taken from GroupCacheManager at construction. When the group is not cached it is
     * null, and every mesh branch then falls back to the non-mesh path.
     */
    private GroupBean groupBean;
    /**
     * Set only when the snapshot is a mesh group, which is the only path where publishDps uses it.
     */
    private MeshGroupCommander meshCommander;

    public TuyaGroupImpl(long groupId) {
        operator = new GroupOperator(groupId);
        this.groupId = groupId;
        this.groupBean = GroupCacheManager.getInstance().getGroupBean(groupId);
        // type 2: mesh group
        if (groupBean != null && groupBean.getType() == 2) {
            this.meshCommander = new MeshGroupCommanderImpl(TuyaSmartSdk.getApplication() ,groupBean.getMeshId());
        }
    }

    @Override
    public void registerGroupListener(IGroupListener listener) {
    }

    @Override
    public void unRegisterGroupListener() {
    }

    @Override
    public void renameGroup(String name, IResultCallback callback) {
        operator.renameGroup(name, callback);
    }

    @Override
    public void dismissGroup(IResultCallback callback) {
        // For a mesh group with at least one member, a command goes to the member nodes through
        // the MeshSigHardwareOperator before the dismissal request. The operator's dismissal runs
        // in every case, including when no HardwareManager is available.
        if (groupBean != null && groupBean.getType() == 2) {
            HardwareManager manager = ServiceLocator.getService(HardwareManager.class);
             if (manager != null) {
                 String meshId = groupBean.getMeshId();
                 List<String> nodes = groupBean.getDevIds();
                 String blueMacAddr = groupBean.getLocalId();
                 if (nodes != null && nodes.size() > 0) {
                     MeshSigHardwareOperator hr = manager.getMeshSigOperator(groupId);
                     hr.sendCommand(meshId, nodes, blueMacAddr, 1, null);
                 }
             }
        }
        operator.dismissGroup(callback);
    }

    @Override
    public void addDevice(String devId, IResultCallback callback) {
        operator.addDevice(devId, callback);
    }

    @Override
    public void removeDevice(String devId, IResultCallback callback) {
        operator.removeDevice(devId, callback);
    }

    @Override
    public void updateDeviceList(List<String> devIdList, IResultCallback callback) {
        operator.updateDeviceList(devIdList, callback);
    }

    @Override
    public void publishDps(String dps, IResultCallback callback) {
        // Tracking is keyed by the mesh id for mesh groups and by the group id as a string for
        // others; for example, 42 becomes "42".
        String uniqueId;
        if (groupBean != null && groupBean.getType() == 2) {
            uniqueId = groupBean.getMeshId();
        } else {
            uniqueId = String.valueOf(groupId);
        }
        // The wrapper first forwards the result to the caller's callback, if there is one. It then
        // records an end event with code "0" on success, or with the error code and message on
        // failure.
        InstructCallback ic = new InstructCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
                Map<String, String> extras = getTrackParams();
                extras.put("code", "0");
                extras.put("msg", "success");
                Tracker.trackEvent("event_sdk_instruct_end", extras);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
                Map<String, String> extras = getTrackParams();
                extras.put("code", errorCode);
                extras.put("msg", errorMsg);
                Tracker.trackEvent("event_sdk_instruct_end", extras);
            }
        }.setUniqueId(uniqueId);
        // The start event carries the raw dps string as its command and is recorded before
        // anything is sent.
        Map<String, String> extras = ic.getTrackParams();
        extras.put("command", dps);
        Tracker.trackEvent("event_sdk_instruct_start", extras);
        if (groupBean != null && groupBean.getType() == 2) {
            Map<String, Object> mapOfGroup = groupBean.getDps();
            List<DeviceBean> deviceBeans = groupBean.getDeviceBeans();
            DeviceBean theOneResponsibleForGroup = null;
            // When the group has no members, nothing is sent and neither callback method runs.
            if (deviceBeans != null && deviceBeans.size() > 0) {
                // prefer the last member whose dps match the group's, else the first member
                theOneResponsibleForGroup = deviceBeans.get(0);
                // Members with null dps are skipped, and when the group's own dps are null no
                // member matches, so the first member is used. For example, with members A, B and
                // C where B and C match the group dps, C is chosen.
                for (DeviceBean device : deviceBeans) {
                    Map<String, Object> map = device.getDps();
                    if (map == null || mapOfGroup == null) {
                        continue;
                    }
                    if (map.equals(mapOfGroup)) {
                        theOneResponsibleForGroup = device;
                    }
                }
                if (theOneResponsibleForGroup != null) {
                    meshCommander.sendGroupCommand(groupBean.getMeshId(), theOneResponsibleForGroup.getNodeId(), dps, 2, groupBean.getLocalId(), ic);
                }
            }

        } else {
            operator.publishDps(groupId, dps, ic);
        }
    }

    @Override
    public void onDestroy() {
        unRegisterGroupListener();
        operator.onDestroy();
    }

    @Override
    public void publishDps(String dps, TYDevicePublishModeEnum publishMode, IResultCallback callback) {
        // This mode-based variant skips both the mesh routing and the tracking, and always goes
        // through the operator.
        operator.publishDpsByMode(groupId, dps, publishMode, callback);
    }
}

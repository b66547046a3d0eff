/*
 * Keeps each mesh's per-node cloud online status, as reported through gateways, in a map keyed by
 * mesh id and then node id. updateRelationStatus replaces a mesh's whole node map, and
 * updateDevCloudStatus creates any missing entries and sets one gateway's flag for one node.
 * getCloudStatus reads this map and defaults to false. refreshNodeStatus uses it to sort a mesh's
 * devices into online and offline node id lists, which it sends to MeshStatusReporter.
 */
package com.tuya.smart.common;

import com.tuya.sdk.bluemesh.bean.MeshRelationBean;
import com.tuya.sdk.bluemesh.bean.MeshSubDevWifiStatus;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MeshCloudStatusManager {

    public static final String TAG = "MeshCloudStatusManager";
    private Map<String, Map<String, MeshSubDevWifiStatus>> subDevStatusMap = new HashMap<>();

    /**
     * Package-private, so callers outside the package reach the shared instance through
     * getInstance.
     */
    MeshCloudStatusManager() {
        subDevStatusMap = new HashMap<>();
    }

    public static MeshCloudStatusManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void refreshNodeStatus(String meshId) {
        List<String> networkNodeIdList = new ArrayList<>();
        List<String> offlineNodeIdList = new ArrayList<>();
        List<DeviceBean> meshDeviceList = ServiceLocator.getService(HardwareManager.class).getDataInstance().getMeshDeviceList(meshId);
        // With no device list nothing is reported at all, not even empty lists.
        if (meshDeviceList == null) return;
        for (DeviceBean deviceBean : meshDeviceList) {
            // Devices whose isBleMeshWifi is true go into neither list.
            if (deviceBean.isBleMeshWifi()) {
                continue;
            }
            boolean cloudStatus = getCloudStatus(meshId, deviceBean.getDevId());
            if (cloudStatus) {
                networkNodeIdList.add(deviceBean.getNodeId());
            } else {
                offlineNodeIdList.add(deviceBean.getNodeId());
            }
        }
        // Both lists are sent in one call, even when one or both are empty.
        MeshStatusReporter.reportNodeStatus(meshId, "", networkNodeIdList, offlineNodeIdList);
    }

    public void updateDevCloudStatus(String meshId, String gwId, String nodId, boolean devOnline) {
        Map<String, MeshSubDevWifiStatus> subDevWifiStatusMap = subDevStatusMap.get(meshId);
        // Map levels are created on demand. On a new mesh, updating node "n1" through gateway "g1"
        // creates both levels and then records g1's flag.
        if (subDevWifiStatusMap == null) {
            subDevWifiStatusMap = new HashMap<>();
            subDevStatusMap.put(meshId, subDevWifiStatusMap);
        }
        MeshSubDevWifiStatus subDevWifiStatus = subDevWifiStatusMap.get(nodId);
        if (subDevWifiStatus == null) {
            subDevWifiStatus = new MeshSubDevWifiStatus(nodId);
            subDevWifiStatusMap.put(nodId, subDevWifiStatus);
        }
        subDevWifiStatus.setDevCloudStatus(gwId, devOnline);
    }

    public void updateRelationStatus(String meshId, Map<String, List<MeshRelationBean>> relationBeans) {
        // A fresh map is built and then swapped in whole, so nodes missing from relationBeans lose
        // any earlier status for this mesh.
        Map<String, MeshSubDevWifiStatus> subDevWifiStatusMap = new HashMap<>();
        MeshSubDevWifiStatus subDevWifiStatus = null;
        for (Map.Entry<String, List<MeshRelationBean>> stringListEntry : relationBeans.entrySet()) {
            for (MeshRelationBean subDevBean : stringListEntry.getValue()) {
                subDevWifiStatus = subDevWifiStatusMap.get(subDevBean.getNodeId());
                if (subDevWifiStatus == null) {
                    subDevWifiStatus = new MeshSubDevWifiStatus(subDevBean.getNodeId());
                    subDevWifiStatusMap.put(subDevBean.getNodeId(), subDevWifiStatus);
                }
                // The outer key serves as the gateway id. A node listed under two gateways gets
                // one entry holding both flags.
                subDevWifiStatus.setDevCloudStatus(stringListEntry.getKey(), subDevBean.getIsOnline());
            }
        }
        subDevStatusMap.put(meshId, subDevWifiStatusMap);
        L.e(TAG, "meshSubDevWifiStatusList:" + subDevStatusMap.toString());
    }

    // Looks the device up by its device id, then reads the stored status by its node id.
    public boolean getCloudStatus(String meshId, String devId) {
        MeshSubDevWifiStatus subDevWifiStatus = null;
        DeviceBean deviceBean = ServiceLocator.getService(HardwareManager.class).getDataInstance().getDeviceBean(devId);
        // An unknown device id, a mesh that was never updated, or a node with no entry all give
        // false.
        if (deviceBean == null) return false;
        if (subDevStatusMap.containsKey(meshId)) {
            Map<String, MeshSubDevWifiStatus> subDevWifiStatusMap = subDevStatusMap.get(meshId);
            subDevWifiStatus = subDevWifiStatusMap.get(deviceBean.getNodeId());
            if (subDevWifiStatus != null) {
                return subDevWifiStatus.getCloudStatus();
            }
        }
        return false;
    }
}

/*
 * Decides whether a device can be reached locally and whether it counts as online, branching on
 * the kind of device. BLE mesh devices ask the MeshService obtained from ServiceLocator. Zigbee,
 * 433 and infrared sub-devices defer to their parent, which is looked up in DeviceCache by the
 * child's mesh id. Other devices use the gateway cache or their own flags. One shared instance is
 * exposed through getInstance, and it holds no mutable state.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.hardware.bean.HgwBean;
import com.tuya.smart.interior.enums.ActiveEnum;
import com.tuya.smart.sdk.bean.DeviceBean;

public class DeviceStatusChecker implements DeviceStatusChecker2 {

    /**
     * Created eagerly, and the constructor is private, so getInstance is the only way to obtain a
     * checker.
     */
    private static final DeviceStatusChecker INSTANCE = new DeviceStatusChecker();
    private static final String TAG =  "TuyaDeviceOperate";

    private DeviceStatusChecker() {
    }

    public static DeviceStatusChecker2 getInstance() {
        return INSTANCE;
    }

    /**
     * Zigbee and infrared sub-devices are locally available only when isLan is true and their
     * parent is locally online; a missing parent gives false. isLan is unboxed on those branches,
     * so it must not be null there.
     */
    @Override
    public Boolean isLocallyAvailable(DeviceBean device, Boolean isLan) {
        HgwBean hgwBean = null;
        if (device.isBleMesh()) {
            MeshService meshService = ServiceLocator.getService(MeshService.class);
            return meshService != null && meshService.getMeshDeviceManager().getMeshDeviceLocalStatus(device.getMeshId(), device.getNodeId());
        } else if (device.isZigBeeSubDev()) {
            if (!isLan) {
                return false;
            } else {
                DeviceBean parent = DeviceCache.getInstance().getDevice(device.getMeshId());
                return parent != null && parent.getIsLocalOnline();
            }
        } else if (device.isInfraredSubDev()) {
            if (!isLan) {
                return false;
            }
            DeviceBean parent = DeviceCache.getInstance().getDevice(device.getMeshId());
            return parent != null && parent.getIsLocalOnline();

        } else {
            // Any other device is available only if the gateway cache holds an entry for its devId
            // whose active value equals ACTIVED. Without a GatewayManager service the result is
            // false.
            GatewayManager gm = ServiceLocator.getService(GatewayManager.class);
            if (gm != null) {
                    hgwBean = gm.getGatewayCache().getGateway(device.getDevId());
            }

            return hgwBean != null && (ActiveEnum.ACTIVED.getType() == hgwBean.getActive());
        }
    }

    @Override
    public boolean isMeshCloudOnline(DeviceBean device) {
        MeshService meshService = ServiceLocator.getService(MeshService.class);
        return meshService != null && meshService.getMeshDeviceManager().getMeshDeviceCloudStatus(device.getMeshId(), device.getDevId());
    }

    @Override
    public boolean isOnline(DeviceBean deviceBean, Boolean isLocal) {

        // Being locally online settles the answer for every kind except BLE mesh Wi-Fi devices,
        // which fall through to their cloud flag even when they are locally online.
        if (deviceBean.getIsLocalOnline() && !deviceBean.isBleMeshWifi()) {
            return true;
        }

        if (deviceBean.isZigBeeWifi()) {
            return deviceBean.isCloudOnline();
        } else if (deviceBean.isBleMesh()) {
            if (deviceBean.isBleMeshWifi()) {
                return deviceBean.isCloudOnline();
            }
            return isMeshCloudOnline(deviceBean);
        } else {
            // The remaining kinds need isLocal to be true. When it is, a virtual Zigbee or 433
            // sub-device is online outright, a real one follows its parent's overall online flag,
            // and any other device is treated as online.
            if (!isLocal) {
                return false;
            } else if (deviceBean.isZigBeeSubDev() || deviceBean.is433SubDev()) {
                if (deviceBean.isVirtual()) {
                    return true;
                }
                DeviceBean parent = DeviceCache.getInstance().getDevice(deviceBean.getMeshId());
                return parent != null && parent.getIsOnline();
            } else {
                if (deviceBean.isInfraredSubDev()) {
                    DeviceBean parent = DeviceCache.getInstance().getDevice(deviceBean.getMeshId());
                    return parent != null && parent.getIsOnline();

                } else {
                    return true;
                }
            }
        }
    }
}

/*
 * Starts the automatic cloud backup of a gateway's device names and gathers every device list held
 * by SdkApplication into one list for it. startAutoBackUp only fetches the stored backup list;
 * BackupListCallback, DeviceNamesSavedCallback and BackupListSavedCallback carry out the rest of
 * the chain in that order.
 */
package cn.calvito.lskj.utils;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.protocol.Logger2;

import com.quanofen.net.ApiClient;

import java.util.ArrayList;

public class BackUpHelper {

    /**
     * Copies the eight device lists in a fixed order, switches first and sensors last, and that
     * order decides the order of entries in the backup string; duplicates are kept.
     */
    public static ArrayList<DeviceInfo> getAllDevices() {
        ArrayList<DeviceInfo> deviceInfos = new ArrayList<>();
        deviceInfos.addAll(SdkApplication.getInstance().switchDevices);
        deviceInfos.addAll(SdkApplication.getInstance().lampDevices);
        deviceInfos.addAll(SdkApplication.getInstance().panelDevices);
        deviceInfos.addAll(SdkApplication.getInstance().curtainDevices);
        deviceInfos.addAll(SdkApplication.getInstance().c2Devices);

        deviceInfos.addAll(SdkApplication.getInstance().b5Devices);

        deviceInfos.addAll(SdkApplication.getInstance().c1Devices);

        deviceInfos.addAll(SdkApplication.getInstance().sensorDevices);
        return deviceInfos;
    }

    public static void startAutoBackUp(final GatewayInfo gatewayInfo) {
        Logger2.error("[BackUpUtils startAutoBackUp]");
        // A null or empty token means no login, so nothing is requested.
        if (SdkApplication.getInstance().getToken() == null || "".equals(SdkApplication.getInstance().getToken())) {
            Logger2.error("[BackUpUtils startAutoBackUp]没有登录，跳过");
            return;
        }

        ApiClient.getKvStorage(SdkApplication.getInstance().getToken(), "GatewayInfoBackup", 2, new BackupListCallback(gatewayInfo));


    }

}

/*
 * Receives four Wi-Fi device callbacks and logs each one at error level with its result code and
 * the device's alias. It ignores the payload of every callback.
 */
package com.zalsatec.sdk.lskj.wifi;

import cn.calvito.le_android_sdk.protocol.Logger2;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;

import java.util.concurrent.ConcurrentHashMap;

public class WifiDeviceLogListener extends GizWifiDeviceListener {
    /**
     * The listener holds no state, so one instance can be registered on several devices.
     */
    public WifiDeviceLogListener() {
    }

    @Override
    public void didExitProductionTesting(GizWifiErrorCode result, GizWifiDevice device) {
        Logger2.error((""+"didExitProductionTesting " +  result+" =  "+ device.getAlias()));
    }

    @Override
    public void didGetHardwareInfo(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, String> hardwareInfo) {
        Logger2.error ("didGetHardwareInfo "+result+"  =  "+device.getAlias());
    }

    @Override
    public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
        // dataMap and sn are not read; the log records only that a report arrived, with its result
        // code and the device alias.
        Logger2.error(""+"didReceiveData " + result + " = "+device.getAlias());
    }

    @Override
    public void didUpdateProduct(GizWifiErrorCode result, GizWifiDevice device, String htmlStr) {
        Logger2.error ("didUpdateProduct  = "+device.getAlias()+" = "+result);
    }
}

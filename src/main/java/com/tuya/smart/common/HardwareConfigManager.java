/*
 * Static helpers that build requests for a gateway and hand them to services found through
 * ServiceLocator. Wi-Fi enabling, AP configuration and activation each fill a bean and go through
 * sendFrame, which attaches the gateway's cached local key and version to a frame for the gateway
 * service. Network configuration instead builds a ConfigRequest for the config service, and
 * cancelling goes straight to the gateway service. When a needed service is absent the call does
 * nothing and the callback is not invoked.
 */
package com.tuya.smart.common;

import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.config.bean.APConfigBean;
import com.tuya.sdk.config.bean.ActiveBean;
import com.tuya.sdk.config.bean.EnableWifiBean;
import com.tuya.smart.android.common.utils.TyCommonUtil;
import com.tuya.smart.android.network.util.TimeStampManager;
import com.tuya.smart.interior.enums.FrameTypeEnum;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

public class HardwareConfigManager {
    private static final String TAG = "TuyaHardwareConfigManager";
    /**
     * Timeout put on every ConfigRequest started through startConfig.
     */
    public static final int DEFAULT_TIMEOUT = 200;

    public static void initialize() {
    }

    public static void cancelConfig(String gwId) {
        GatewayManager manager = ServiceLocator.get(GatewayManager.class);
        if (manager != null) {
            manager.getGatewayService().cancelConfig(gwId);
        }
    }

    public static void enableWifi(String gwId, int time, IResultCallback callback) {
        EnableWifiBean enableWifiBean = new EnableWifiBean();
        enableWifiBean.setType(0x00);
        // The time is narrowed to a short, so values above 32767 wrap; for example 40000 is sent
        // as -25536.
        enableWifiBean.setTime((short) time);
        sendFrame(gwId, enableWifiBean, FrameTypeEnum.ENABLE_WIFI.getType(), callback);
    }

    private static void sendFrame(String gwId, Object data, int frameType, IResultCallback callback) {
        HardwareManager hardwareManager = ServiceLocator.get(HardwareManager.class);
        // Both stay null when the hardware manager, the cached device or its gateway bean is
        // missing, and the frame is still built and sent with those nulls.
        String localKey = null;
        String version = null;
        if (hardwareManager != null) {
            DeviceBean deviceBean = hardwareManager.getDeviceCache().getDeviceBean(gwId);
            if (deviceBean != null) {
                localKey = deviceBean.getLocalKey();
                if (deviceBean.getHgwBean() != null) {
                    version = deviceBean.getHgwBean().getVersion();
                }
            }
        }
        FrameRequest frameBuild = new FrameRequest();
        frameBuild.setGwId(gwId).setData(data).setLocalKey(localKey).setVersion(version).setFrameType(frameType);
        GatewayManager manager = ServiceLocator.get(GatewayManager.class);
        if (manager != null) {
            manager.getGatewayService().sendFrame(frameBuild, callback);
        }
    }

    public static void startConfig(String gwId, String ssid, String password, JSONObject configs, ConfigTarget config,
                                   IResultCallback resultCallback) {
        sendConfig(gwId, ssid, password, configs, config, DEFAULT_TIMEOUT, resultCallback);
    }

    public static void startApConfig(String gwId, String ssid, String password, IResultCallback callback) {
        APConfigBean apConfigBean = new APConfigBean();
        apConfigBean.setSsid(ssid);
        apConfigBean.setPasswd(password);
        sendFrame(gwId, apConfigBean, FrameTypeEnum.AP_CONFIG.getType(), callback);
    }

    private static void sendConfig(String gwId, String ssid, String passwd, Object packConfig, ConfigTarget config,
                                   int timeout, IResultCallback resultCallback) {
        // The config target must not be null, because its id and key getters are called
        // unconditionally while the request is built.
        ConfigRequest connectConfig =
                new ConfigRequest().setData(packConfig).setPassword(passwd).setSsid(ssid).setTimeout(timeout)
                        .setGwId(gwId).setTargetId(config.getTargetId()).setTargetKey(config.getTargetKey())
                        .setSourceId(config.getTargetId())
                        .setTimestamp((int) TimeStampManager.instance().getCurrentTimeStamp());
        ConfigManager configManager = ServiceLocator.get(ConfigManager.class);
        if (configManager != null) {
            configManager.getConfigService().startConfig(connectConfig, resultCallback);
        }

    }

    public static void startActive(String gwId, String beanLoc, String[] httpAndMqtt, IResultCallback callback) {
        ActiveBean activeBean = new ActiveBean();
        UserPlugin accountBusiness = ServiceLocator.get(UserPlugin.class);
        if (accountBusiness != null) {
            // The user's uid and ecode are set only when the user plugin is found; otherwise the
            // frame goes out without them.
            activeBean.setUid(accountBusiness.getUserInstance().getUser().getUid());
            activeBean.setToken(accountBusiness.getUserInstance().getUser().getEcode());
        }
        activeBean.setHttpUrl(beanLoc);
        // httpAndMqtt must hold at least one element or this line throws; only its first element
        // is read, as the MQ URL, while beanLoc becomes the HTTP URL.
        activeBean.setMqUrl(httpAndMqtt[0]);
        activeBean.setTimeZone(TyCommonUtil.getTimeZone());
        sendFrame(gwId, activeBean, FrameTypeEnum.ACTIVE.getType(), callback);
    }

}

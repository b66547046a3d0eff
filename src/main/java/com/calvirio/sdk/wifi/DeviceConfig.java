/*
 * Drives Gizwits Wi-Fi device onboarding and remembers the Wi-Fi passwords the user has entered.
 * Passwords are kept in the private "set" SharedPreferences as one JSON object under "mypass",
 * keyed by SSID, next to the most recently used SSID and password. Onboarding is started through
 * the GizWifiSDK singleton. Its results come back through a GizWifiCallBack registered via
 * DeviceManager at construction, which forwards them to whatever IDeviceConfigListener is current.
 */
package com.calvirio.sdk.wifi;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiConfigureMode;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.enumration.GizWifiGAgentType;
import com.calvirio.sdk.wifi.listener.IDeviceConfigListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceConfig {
    private Context ctx;
    private SharedPreferences spf;

    private List<GizWifiGAgentType> modeList;
    IDeviceConfigListener configListener;

    private DeviceConfig(Context ctx) {
        this.ctx = ctx;
        spf = this.ctx.getSharedPreferences("set", Context.MODE_PRIVATE);
        modeList = new ArrayList<GizWifiGAgentType>();
        // This single entry makes both startAirlink and startSoftAP target only ESP-type modules.
        modeList.add(GizWifiGAgentType.GizGAgentESP);
        /** 代理GizWifiSDK的回调 */
        DeviceManager.instanceDeviceManager(this.ctx).setGizWifiCallBack(new GizWifiCallBack() {

            @Override
            public void setDeviceOnboardingCb(GizWifiErrorCode result, String mac,
                                              String did, String productKey) {
                // The callback is registered before the public constructor assigns the listener,
                // and the listener can later be set to null, so each forward checks it first.
                if (configListener != null)
                    configListener.didSetDeviceOnboarding(result, mac, did, productKey);
            }

            @Override
            public void setDeviceOnboardingCbX(GizWifiErrorCode result,
                                               GizWifiDevice device) {
                // Keeps the base class's handling before forwarding the result.
                super.setDeviceOnboardingCbX(result, device);
                if (configListener != null)
                    configListener.didSetDeviceOnboardingX(result, device);
            }
        });
    }


    public DeviceConfig(Context ctx, IDeviceConfigListener configListener) {
        this(ctx);
        this.configListener = configListener;
    }

    public IDeviceConfigListener getConfigListener() {
        return configListener;
    }

    /**
     * 根据ssid查询对应的密码
     * @param ssid
     * @return ssid对应的密码，如果没有返回空串""
     */
    public String getPwdBySSID(String ssid) {
        String source = spf.getString("mypass", "");
        JSONObject sourceObj = null;
        try {
            // An empty ssid, no stored data, an absent key or unparseable JSON all lead to the
            // empty string.
            if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(source)) {
                sourceObj = new JSONObject(source);
                if (sourceObj.has(ssid))
                    return sourceObj.getString(ssid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public void setConfigListener(IDeviceConfigListener configListener) {
        this.configListener = configListener;
    }

    /**
     * 保存ssid和密码的对应关系到本地
     * @param ssid
     * @param password
     */
    public void setPwdSSID(String ssid, String password) {
        try {
            String source = spf.getString("mypass", "");
            JSONObject sourceObj = null;
            // Both branches read, update and rewrite the whole JSON object, so an SSID that is
            // already stored has its password overwritten.
            if (TextUtils.isEmpty(source)) {
                sourceObj = new JSONObject();
                sourceObj.put(ssid, password);
                spf.edit().putString("mypass", sourceObj.toString()).commit();
            } else {
                sourceObj = new JSONObject(source);
                sourceObj.put(ssid, password);
                spf.edit().putString("mypass", sourceObj.toString()).commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // These two keys are written even when the JSON update failed, and commit writes them
        // synchronously.
        spf.edit().putString("workSSID", ssid).commit();
        spf.edit().putString("workSSIDPsw", password).commit();
    }

    /**
     * AirLink开始配置
     * @param ssid
     * @param password
     */
    public void startAirlink(String ssid, String password) {

        // Returns at once; 60 is the timeout argument passed to the SDK, and the outcome arrives
        // through the callback set up in the constructor.
        GizWifiSDK.sharedInstance().setDeviceOnboardingDeploy(ssid, password, GizWifiConfigureMode.GizWifiAirLink, null, 60, modeList, false);
    }

    /**
     * SoftAP开始配置
     * @param ssid
     * @param password
     */
    public void startSoftAP(String ssid, String password) {

        // Uses the same module types and timeout as startAirlink but in SoftAP mode; the result
        // again arrives through the constructor's callback.
        GizWifiSDK.sharedInstance().setDeviceOnboarding(ssid, password, GizWifiConfigureMode.GizWifiSoftAP, null, 60, modeList);
    }

    /**
     * 停止配置
     */
    public void stopDeviceOnboarding() {
        // Ends an onboarding started by either start method.
        GizWifiSDK.sharedInstance().stopDeviceOnboarding();
    }
}

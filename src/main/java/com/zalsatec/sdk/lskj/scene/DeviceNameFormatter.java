/*
 * Helpers for the scene screens. formatName matches a MAC against the device list of the
 * GizWifiSDK singleton. getScenesByMac reads a Gson-encoded list of SceneConfig from the app's
 * shared preferences.
 */
package com.zalsatec.sdk.lskj.scene;

import android.text.TextUtils;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalsatec.sdk.lskj.config.SceneConfig;

import cn.calvito.le_android_sdk.common.SdkApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Names an infrared blaster from the 12-character MAC a gateway device carries, and reads the
 * scenes saved on it (YKSelectInfoListActivity keeps them under "<mac>-scene").
 */
public class DeviceNameFormatter {

    /**
     * The blaster's alias, or the MAC itself when no known blaster has one.
     */
    public static String formatName(String mac) {
        for (GizWifiDevice device : GizWifiSDK.sharedInstance().getDeviceList()) {
            // The MAC comparison ignores case. The first matching device with a non-empty alias
            // wins, and a matching device with an empty alias is skipped.
            if (device.getMacAddress().equalsIgnoreCase(mac) && !TextUtils.isEmpty(device.getAlias())) {
                return device.getAlias();
            }
        }
        return mac;
    }

    public static List<SceneConfig> getScenesByMac(String mac) {
        String json = SdkApplication.getInstance().preferences.getString(mac + "-scene", "");
        List<SceneConfig> scenes = new Gson().fromJson(json, new TypeToken<List<SceneConfig>>() {}.getType());
        // When the stored value parses to null, callers get an empty list instead of null.
        return scenes != null ? scenes : new ArrayList<SceneConfig>();
    }
}

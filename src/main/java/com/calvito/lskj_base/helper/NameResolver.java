package com.calvito.lskj_base.helper;

import android.content.Context;
import android.support.annotation.Nullable;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.entity.SceneInfo;

import com.calvito.lskj_base.StringIds;

import java.util.List;

/**
 * Resolves device/scene names from IDs.
 */
public class NameResolver {

    /**
     * Get display name for a device, with special handling for unnamed devices.
     */
    public static String getDisplayName(Context ctx, DeviceInfo deviceInfo) {
        // deviceInfo must be non-null. A null name returns the literal string "null".
        String name = deviceInfo.getName();
        if (name != null) {
            String result = stripIndexPrefix(name);
            // A name that is "?" after stripping, such as "3?", is treated as unnamed. An SN
            // longer than 2 characters gives the not_support_type text. Otherwise the SN is read
            // as hex: "1A" gives txt_sn followed by "26".
            if (result.equals("?")) {
                if (deviceInfo.getSn().length() > 2) {
                    return ctx.getString(StringIds.not_support_type);
                } else {
                    return ctx.getString(StringIds.txt_sn) + Integer.valueOf(deviceInfo.getSn(), 16);
                }
            }
            return result;
        } else {
            return "null";
        }
    }

    /**
     * Resolve a 4-char hex ID to a name.
     * Returns an empty string if the ID does not have 4 characters.
     *
     * @param ctx      Android context
     * @param id       4-char hex string (e.g. "0A01")
     * @param nameDef  fallback name
     */
    public static String resolveName(Context ctx, String id, @Nullable String nameDef) {
        // id must be non-null.
        if (id.length() != 4) {
            return "";
        }
        // A prefix of "01" means a scene or group number. Any other prefix means a device SN.
        String prefix = id.substring(0, 2);
        String sn = id.substring(2, 4);

        if (prefix.equals("01")) {
            // sn is hex, and a non-hex value throws NumberFormatException. Values above 32 are
            // looked up in groups, 32 and below in scenes; for example, "21" is 33 and is looked
            // up in groups.
            int snInt = Integer.valueOf(sn, 16);
            if (snInt > 32) {
                List<SceneInfo> groups = SdkApplication.instance.scenes;
                for (int j = 0; j < groups.size(); j++) {
                    SceneInfo group = groups.get(j);
                    if (group.getNum().equals(sn)) {
                        return group.getName();
                    }
                }
            } else {
                List<SceneInfo> scenes = SdkApplication.instance.sceneCache;
                for (int j = 0; j < scenes.size(); j++) {
                    SceneInfo scene = scenes.get(j);
                    if (scene.getNum().equals(sn)) {
                        return scene.getName();
                    }
                }
            }
        } else {
            // The application's own device list is searched first
            List<DeviceInfo> localDevices = SdkApplication.getInstance().lampDevices;
            for (int j = 0; j < localDevices.size(); j++) {
                DeviceInfo device = localDevices.get(j);
                if (device.getSn().equals(sn)) {
                    return getDisplayName(ctx, device);
                }
            }

            // If neither device list matches, nameDef is returned, and it may be null.
            List<DeviceInfo> allDevices = SdkApplication.instance.getAllDevices();
            for (int j = 0; j < allDevices.size(); j++) {
                DeviceInfo device = allDevices.get(j);
                if (device.getSn().equals(sn)) {
                    return getDisplayName(ctx, device);
                }
            }
        }
        return nameDef;
    }

    /**
     * Strip a leading digit from a device name.
     * e.g. "1客厅灯" -> "客厅灯"
     */
    public static String stripIndexPrefix(String name) {
        // The first character is dropped only if Integer.valueOf accepts it and the name is longer
        // than one character. So "1" stays "1", and "-x" stays unchanged.
        try {
            if (name.length() > 1) {
                Integer.valueOf(name.substring(0, 1));
                return name.substring(1, name.length());
            }
        } catch (Exception e) {
        }
        return name;
    }
}

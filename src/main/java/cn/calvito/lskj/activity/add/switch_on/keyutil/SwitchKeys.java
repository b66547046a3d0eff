/*
 * Turns a device's hex control string into per-key codes and readable names, and opens the key
 * editor for a device. getControlKeys slices the raw codes, and toDisplayNames passes each code
 * through resolveName. resolveName picks a device lookup or a scene lookup by the code's first
 * byte. It searches the SdkApplication lists at the time of the call, so names follow whatever
 * those lists hold then.
 */
package cn.calvito.lskj.activity.add.switch_on.keyutil;

import android.app.Activity;
import android.content.Intent;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.entity.SceneInfo;
import cn.calvito.le_android_sdk.protocol.CommandUtils;
import cn.calvito.lskj.activity.add.switch_on.ui.key_86.SwitchwKey86Activity;

import com.deng.zndj.R;

import java.util.ArrayList;
import java.util.List;

public class SwitchKeys {
    /**
     * Key i is the four characters from offset 2+4i to 2+4(i+1), after the two-character prefix;
     * for count 3 these are [2,6), [6,10) and [10,14). A count of zero or less gives an empty
     * list. The control string must be at least 2+4*count long, or substring throws.
     */
    public static List<String> getControlKeys(DeviceInfo info, int count){
        List<String> sns = new ArrayList<>();

        // no more than seven keys are read
        if (count > 7) return sns;

        for (int i = 0; i < count; i++) {
            sns.add(info.getControlStr32().substring(2 + 4 * i, 2 + 4 * (i + 1)));
        }
        return sns;
    }

    public static List<String> toDisplayNames(List<String> sns) {
        List<String> names=new ArrayList<>();
        for (String sn : sns) {
            names.add(resolveName(sn));
        }
        return names;
    }

    public static void openEditor(DeviceInfo deviceInfo, Activity activity) {
        Intent intent = new Intent(activity, SwitchwKey86Activity.class);
        intent.putExtra("deviceInfo", deviceInfo);
        activity.startActivity(intent);
    }

    /**
     * The code "02FF" maps to "". A first byte of "02" looks up the second byte as a device sn in
     * the lamp, switch, curtain and b5 lists, in that order. Any other first byte looks it up as a
     * scene number in scenes, then sceneCache. The first match wins.
     */
    private static  String resolveName(String sn) {
        if (!sn.equals("02FF")) {
            String first = sn.substring(0, 2);
            String second = sn.substring(2, 4);
            if (first.equals("02")) {
                List<DeviceInfo> deviceInfoList = new ArrayList<>();
                deviceInfoList.addAll(SdkApplication.getInstance().lampDevices);
                deviceInfoList.addAll(SdkApplication.getInstance().switchDevices);
                deviceInfoList.addAll(SdkApplication.getInstance().curtainDevices);
                deviceInfoList.addAll(SdkApplication.getInstance().b5Devices);
                return findDeviceName(second, deviceInfoList);
            } else {
                List<SceneInfo> scenes = new ArrayList<>();
                scenes.addAll(SdkApplication.getInstance().scenes);
                scenes.addAll(SdkApplication.getInstance().sceneCache);
                return findSceneName(second, scenes);
            }
        } else {
            return "";
        }
    }

    /**
     * If the matching device's display name is "?", the result is the unknown-name string followed
     * by CommandUtils.parseHex of the sn; with no match the result is "".
     */
    private static String findDeviceName(String sn, List<DeviceInfo> deviceInfoList) {
        for (int i = 0; i < deviceInfoList.size(); i++) {
            DeviceInfo info = deviceInfoList.get(i);
            if (sn.equals(info.getSn())) {
                String name = CommandUtils.displayName(info);
                if ("?".equals(name)) {
                    return SdkApplication.getInstance().getBaseContext().getString(R.string.unkownname) + CommandUtils.parseHex(sn);
                }
                return name;
            }
        }
        return "";
    }

    private static String findSceneName(String sn, List<SceneInfo> deviceInfoList) {
        for (int i = 0; i < deviceInfoList.size(); i++) {
            SceneInfo info = deviceInfoList.get(i);
            if (sn.equals(info.getNum())) {
                return info.getName();
            }
        }
        return "";
    }

}

package cn.calvito.lskj.utils;

import android.content.Context;
import android.support.annotation.Nullable;

import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.entity.SceneInfo;
import cn.calvito.le_android_sdk.protocol.CommandUtils;
import cn.calvito.lskj.MyApplication;
import cn.calvito.tools.PrefsUtil;

import com.deng.zndj.R;
import com.calvito.lskj_base.helper.DeviceListUtils;
import com.zalsatec.sdk.lskj.scene.DeviceNameFormatter;

import java.util.ArrayList;
import java.util.List;

public class DeviceNameUtils {
    /**
     * Lamp strings are concatenated 2-character sn codes. For example, scenes "0102" and "05" with
     * devices 01 and 03 give "03". A trailing odd character is ignored.
     */
    public static String getUnboundDeviceSns() {
        String scenelampNumS = "";
        String AllSNs = "";
        for (int q = 0; q < MyApplication.instance.scenes.size(); q++) {
            SceneInfo scenes = MyApplication.instance.scenes.get(q);
            scenelampNumS += scenes.getLampNumS();
        }
        ArrayList<String> scene = new ArrayList<>();
        for (int q = 0, g = scenelampNumS.length() / 2; q < g; q++) {
            scene.add(scenelampNumS.substring(q * 2, q * 2 + 2));
        }
        for (int s = 0; s < MyApplication.instance.getAllDevices().size(); s++) {
            DeviceInfo deviceInfo = MyApplication.instance.getAllDevices().get(s);
            String sn = deviceInfo.getSn();
            if (!scene.contains(sn)) {
                AllSNs += sn;
            }
        }
        return AllSNs;
    }

    /**
     * A null name yields the literal text "null". A "?" name counts as unnamed: an sn longer than
     * 2 characters gets the all-lights label, otherwise the unknown label plus the hex sn in
     * decimal, so "0A" gives "... 10".
     */
    public static String getDeviceDisplayName(Context activity, DeviceInfo deviceInfo) {
        String name = deviceInfo.getName();
        if (name == null) {
            return "null";
        }
        // Stripping happens before the "?" test, so "3?" is treated as unnamed.
        name = DeviceNameUtils.stripLeadingDigit(name);
        if (name.equals("?")) {
            String sn = deviceInfo.getSn();
            if (sn.length() > 2) {
                name = activity.getString(R.string.adatper_all_light);
            } else {
                name = activity.getString(R.string.unkownname) + " " + Integer.valueOf(sn, 16);
            }
        }
        return name;
    }

    /**
     * Expects a 4-character code. The character at index 1 picks scene ("1") or device, and the
     * last two characters are hex. For example, "0121" gives 0x21 = 33 > 32, so it searches user
     * scenes, while "0110" gives 16 and searches default scenes. Any other length returns ""
     * before str2 is considered.
     */
    public static String getLinkTargetName(Context context, String str, @Nullable String str2) {
        if (str.length() != 4) {
            return "";
        }
        String substring = str.substring(1, 2);
        String substring2 = str.substring(2, 4);
        if (substring.equals("1")) {
            // Integer.valueOf with radix 16 throws NumberFormatException if the last two
            // characters are not hex.
            if (Integer.valueOf(substring2, 16).intValue() > 32) {
                for (int i = 0; i < MyApplication.instance.scenes.size(); i++) {
                    SceneInfo sceneInfo = MyApplication.instance.scenes.get(i);
                    if (sceneInfo.getNum().equals(substring2)) {
                        return sceneInfo.getName();
                    }
                }
            } else {
                for (int i2 = 0; i2 < MyApplication.instance.sceneCache.size(); i2++) {
                    SceneInfo sceneInfo2 = MyApplication.instance.sceneCache.get(i2);
                    if (sceneInfo2.getNum().equals(substring2)) {
                        return sceneInfo2.getName();
                    }
                }
            }
        } else {
            // Device lists are searched in the order devices, tuyaDevices, ykanDevices, lcDevices,
            // and the first sn match wins.
            for (int i3 = 0; i3 < MyApplication.instance.getAllDevices().size(); i3++) {
                DeviceInfo deviceInfo = MyApplication.instance.getAllDevices().get(i3);
                if (deviceInfo.getSn().equals(substring2)) {
                    return getDeviceDisplayName(context, deviceInfo);
                }
            }

            for (int i3 = 0; i3 < MyApplication.instance.tuyaDevices.size(); i3++) {
                DeviceInfo deviceInfo = MyApplication.instance.tuyaDevices.get(i3);
                if (deviceInfo.getSn().equals(substring2)) {
                    return getDeviceDisplayName(context, deviceInfo);
                }
            }

            for (int i3 = 0; i3 < MyApplication.instance.ykanDevices.size(); i3++) {
                DeviceInfo deviceInfo = MyApplication.instance.ykanDevices.get(i3);
                if (deviceInfo.getSn().equals(substring2)) {
                    return getDeviceDisplayName(context, deviceInfo);
                }
            }

            for (int i5 = 0; i5 < MyApplication.instance.lcDevices.size(); i5++) {
                DeviceInfo deviceInfo5 = MyApplication.instance.lcDevices.get(i5);
                if (deviceInfo5.getSn().equals(substring2)) {
                    return getDeviceDisplayName(context, deviceInfo5);
                }
            }
        }

        // Reached only when nothing matched. The caller's fallback name takes precedence over the
        // generic hint.
        if (str2 != null) {
            return str2;
        }
        return context.getString(R.string.hint_cannot_find_link_target);
    }

    public static String getDeviceNamesText(Context context, List<DeviceInfo> deviceInfos) {
        StringBuffer stringBuffer = new StringBuffer();
        String str = "";

        for (int i2 = 0; i2 < deviceInfos.size(); i2++) {
            DeviceInfo deviceInfo = deviceInfos.get(i2);

            // Name decoding applies only to type B5 (any case) whose control string has "02" at
            // positions 2-3. That control string must then be at least 24 characters long.
            if (deviceInfo.getType().toUpperCase().equals("B5") && deviceInfo.getControlStr32().substring(2, 4).equals("02")) {
                String name;
                if (deviceInfo.getObject() != null) {
                    // The object slot is expected to hold the String cached below.
                    name = (String) deviceInfo.getObject();
                } else {
                    // A 12-character name is taken from characters 12-23. It is cached in the
                    // object slot unless it still contains the "xxxxxx" placeholder, so a
                    // placeholder is re-read every time.
                    name = deviceInfo.getControlStr32().substring(12, 24);
                    if (!name.toLowerCase().contains("xxxxxx")) {
                        deviceInfo.setObject(name);
                    }
                }
                str = DeviceNameFormatter.formatName(name);
            } else {
                str = deviceInfo.getName();
                if (str.equals("?")) {
                    // Unlike getDeviceDisplayName, this appends the raw sn with no space.
                    str = context.getString(R.string.unkownname) + deviceInfo.getSn();
                } else {
                    str = CommandUtils.stripLeadingDigit(str);
                }
            }
            stringBuffer.append(str);
            stringBuffer.append(",");
        }
        if (stringBuffer.length() == 0) {
            return "";
        }
        // Drops the trailing comma. An empty list returns "".
        return stringBuffer.substring(0, stringBuffer.length() - 1);
    }

    /**
     * Removes the first character only when it parses as an integer and more text follows. For
     * example, "1Kitchen" gives "Kitchen", while "5" and "Kitchen" are unchanged. A null input is
     * caught and returned as null.
     */
    public static String stripLeadingDigit(String str) {
        try {
            if (str.length() > 1) {
                Integer.valueOf(str.substring(0, 1));
                return str.substring(1, str.length());
            }
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * Only sns shorter than 3 characters are joined. For example, "01", "A1B2" and "03" give
     * "01,03".
     */
    public static String joinShortSns(List<DeviceInfo> sceneNameAdapterData) {
        String com = "";
        for (int i2 = 0; i2 < sceneNameAdapterData.size(); i2++) {
            if (sceneNameAdapterData.get(i2).getSn().length() < 3) {
                if (com.equals("")) {
                    com = com + sceneNameAdapterData.get(i2).getSn();
                } else {
                    com = com + "," + sceneNameAdapterData.get(i2).getSn();
                }
            }
        }
        return com;
    }

    /**
     * An empty str returns an unsorted empty list. Otherwise the matches are passed through
     * DeviceListUtils.sortDevices.
     */
    public static ArrayList<DeviceInfo> filterDevicesBySnCodes(String str, List<DeviceInfo> sceneNameAdapterData) {
        ArrayList<DeviceInfo> result = new ArrayList<>();
        if (str.length() == 0) {
            return result;
        }
        ArrayList<String> strings = new ArrayList<>();
        for (int i3 = 0; i3 < str.length() / 2; i3++) {
            strings.add(str.substring(i3 * 2, i3 * 2 + 2));
        }

        DeviceInfo deviceInfo;
        for (int i4 = 0; i4 < sceneNameAdapterData.size(); i4++) {
            deviceInfo = sceneNameAdapterData.get(i4);
            if (strings.indexOf(deviceInfo.getSn()) != -1) {
                result.add(deviceInfo);
            }
        }
        return DeviceListUtils.sortDevices(result);
    }

    /**
     * Keeps devices in this scene plus devices in no other scene. A device that belongs only to
     * other scenes is dropped. This relies on SceneInfo.equals to skip the given scene itself.
     */
    public static List<DeviceInfo> getDevicesExcludingScene(SceneInfo sceneInfo,List<DeviceInfo> sceneNameAdapterData) {
        List<DeviceInfo> devicesWithoutScene = new ArrayList<>();
        ArrayList<String> sceneIdList = new ArrayList();
        int i = 0;
        while (i < sceneInfo.getLampNumS().length() / 2) {
            sceneIdList.add(sceneInfo.getLampNumS().substring(i * 2, (i * 2) + 2));
            i++;
        }

        String allSceneIds = "";
        for (int s = 0; s < MyApplication.instance.scenes.size(); s++) {
            SceneInfo sceneInfo1 = MyApplication.instance.scenes.get(s);
            if (!sceneInfo1.equals(sceneInfo)) {
                allSceneIds += sceneInfo1.getLampNumS();
            }
        }
        ArrayList<String> strings = new ArrayList<>();
        for (int i2 = 0, g = allSceneIds.length() / 2; i2 < g; i2++) {
            strings.add(allSceneIds.substring(i2 * 2, i2 * 2 + 2));
        }

        for (int i3 = 0; i3 < sceneNameAdapterData.size(); i3++) {
            DeviceInfo deviceInfo = sceneNameAdapterData.get(i3);
            if (!sceneIdList.contains(deviceInfo.getSn())) {
                if (strings.contains(deviceInfo.getSn())) {
                } else {
                    devicesWithoutScene.add(deviceInfo);
                }
            } else {
                devicesWithoutScene.add(deviceInfo);
            }
        }
        return devicesWithoutScene;
    }

    public static boolean isSceneActive(SceneInfo sceneInfo) {
        if (sceneInfo == null) {
            return false;
        }

        boolean isActive = false;

        ArrayList<DeviceInfo> devicesByScenePrefix = DeviceNameUtils.filterDevicesBySnCodes(sceneInfo.getLampNumS(), MyApplication.getInstance().getAllDevices());
        for (int k = 0; k < devicesByScenePrefix.size(); k++) {
            // The index is found in getInstance().devices but the state is read from
            // getInstance2().devices, so both must hold the same devices in the same order.
            int oldIndex = MyApplication.getInstance().getAllDevices().indexOf(devicesByScenePrefix.get(k));
            if (oldIndex != -1 && CalvitoUtils.isDeviceActive(MyApplication.getInstance2().getAllDevices().get(oldIndex))) {
                isActive = true;
                break;
            }
        }
        // The extra device lists are checked only when the "are_setting_icon" preference is set
        // and no main device is active. In those lists, status "02" counts as active.
        if (PrefsUtil.getInstance().getBoolean("are_setting_icon") && !isActive) {
            ArrayList<DeviceInfo> shxDevice = DeviceNameUtils.filterDevicesBySnCodes(sceneInfo.getLampNumS(), MyApplication.getInstance().lcDevices);
            for (int k = 0; k < shxDevice.size(); k++) {
                if (shxDevice.get(k).getStatus().equals("02")) {
                    isActive = true;
                    break;
                }
            }
            if (!isActive) {
                ArrayList<DeviceInfo> wfDevice = DeviceNameUtils.filterDevicesBySnCodes(sceneInfo.getLampNumS(), MyApplication.getInstance().ykanDevices);
                for (int k = 0; k < wfDevice.size(); k++) {
                    if (wfDevice.get(k).getStatus().equals("02")) {
                        isActive = true;
                        break;
                    }
                }
            }
            if (!isActive) {
                ArrayList<DeviceInfo> jgDevice = DeviceNameUtils.filterDevicesBySnCodes(sceneInfo.getLampNumS(), MyApplication.getInstance().tuyaDevices);
                for (int k = 0; k < jgDevice.size(); k++) {
                    if (jgDevice.get(k).getStatus().equals("02")) {
                        isActive = true;
                        break;
                    }
                }
            }
        }
        return isActive;
    }

    /**
     * 获取目前所有设备的sn
     *
     * @return 返回字符串
     */
    public static String getAllDeviceSns() {
        String AllSNs = "";
        for (int i = 0; i < MyApplication.instance.getAllDevices().size(); i++) {
            DeviceInfo deviceInfo = MyApplication.instance.getAllDevices().get(i);
            AllSNs += deviceInfo.getSn();
        }
        return AllSNs;
    }

    /**
     * Null or empty input gives an empty list, and duplicate codes are collapsed. Only
     * gatewayManager.devices is searched, and the loop holds that list's lock.
     */
    public static ArrayList<DeviceInfo> findDevicesBySnString(String sns) {
        ArrayList<DeviceInfo> zhongfuzhi = new ArrayList<>();

        if (sns == null) {
            return zhongfuzhi;
        }
        if (sns.length() == 0) {
            return zhongfuzhi;
        }
        ArrayList<String> lista = new ArrayList<>();
        for (int i3 = 0; i3 < sns.length() / 2; i3++) {
            String str2 = sns.substring(i3 * 2, i3 * 2 + 2);
            int index = lista.indexOf(str2);
            if (index == -1) {
                lista.add(str2);
            }
        }

        DeviceInfo deviceInfo;
        synchronized (MyApplication.instance.getAllDevices()) {
            for (int i4 = 0; i4 < MyApplication.instance.getAllDevices().size(); i4++) {
                deviceInfo = MyApplication.instance.getAllDevices().get(i4);
                if (lista.contains(deviceInfo.getSn())) {
                    zhongfuzhi.add(deviceInfo);
                }
            }
        }

        return zhongfuzhi;
    }

    /**
     * Same scene membership test as getUnboundDeviceSns, applied to the given list and returning
     * devices instead of a string.
     */
    public static List<DeviceInfo> getDevicesNotInScenes(List<DeviceInfo> sceneNameAdapterData) {
        List<DeviceInfo> dataAdd = new ArrayList<>();
        StringBuilder scenelampNumS = new StringBuilder();
        for (SceneInfo sceneInfo : MyApplication.instance.scenes) {
            scenelampNumS.append(sceneInfo.getLampNumS());
        }
        ArrayList<String> scene = new ArrayList<>();
        for (int i4 = 0, g = scenelampNumS.length() / 2; i4 < g; i4++) {
            scene.add(scenelampNumS.substring(i4 * 2, i4 * 2 + 2));
        }
        for (DeviceInfo info : sceneNameAdapterData) {
            if (!(scene.contains(info.getSn()))) {
                dataAdd.add(info);
            }
        }
        return dataAdd;
    }

    /**
     * 获取序号字符里包含的设备
     *
     * @return 返回设备列表
     */
    public static ArrayList<DeviceInfo> getDevicesBySnString(String sns) {
        ArrayList<DeviceInfo> zhongfuzhi = new ArrayList<>();
        if (sns.length() == 0) {
            return zhongfuzhi;
        }
        ArrayList<String> lista = new ArrayList<>();
        for (int i3 = 0; i3 < sns.length() / 2; i3++) {
            String str2 = sns.substring(i3 * 2, i3 * 2 + 2);
            lista.add(str2);
        }

        DeviceInfo deviceInfo;
        int i;

        for (i = 0; i < MyApplication.instance.getAllDevices().size(); i++) {
            deviceInfo = MyApplication.instance.getAllDevices().get(i);
            if (lista.contains(deviceInfo.getSn())) {
                // remove drops one occurrence, so a code listed twice in sns can match two
                // devices. Earlier lists take a code before later lists see it.
                lista.remove(deviceInfo.getSn());
                zhongfuzhi.add(deviceInfo);
            }
        }

        for (i = 0; i < MyApplication.instance.tuyaDevices.size(); i++) {
            deviceInfo = MyApplication.instance.tuyaDevices.get(i);
            if (lista.contains(deviceInfo.getSn())) {
                lista.remove(deviceInfo.getSn());
                zhongfuzhi.add(deviceInfo);
            }
        }

        for (i = 0; i < MyApplication.instance.lcDevices.size(); i++) {
            deviceInfo = MyApplication.instance.lcDevices.get(i);
            if (lista.contains(deviceInfo.getSn())) {
                lista.remove(deviceInfo.getSn());
                zhongfuzhi.add(deviceInfo);
            }
        }

        for (i = 0; i < MyApplication.instance.ykanDevices.size(); i++) {
            deviceInfo = MyApplication.instance.ykanDevices.get(i);
            if (lista.contains(deviceInfo.getSn())) {
                lista.remove(deviceInfo.getSn());
                zhongfuzhi.add(deviceInfo);
            }
        }

        for (i = 0; i < MyApplication.instance.otherDevices.size(); i++) {
            deviceInfo = MyApplication.instance.otherDevices.get(i);
            if (lista.contains(deviceInfo.getSn())) {
                lista.remove(deviceInfo.getSn());
                zhongfuzhi.add(deviceInfo);
            }
        }

        return zhongfuzhi;
    }

    /**
     * Output follows list order rather than lampNumS order. For example, lampNumS "0301" with
     * devices 01 and 03 gives "01,03". otherDevices are not searched.
     */
    public static String joinMatchedSns(String lampNumS) {
        StringBuffer lampNumTranslateName = new StringBuffer();
        ArrayList<String> matchedSns = new ArrayList<>();
        for (int i3 = 0; i3 < lampNumS.length() / 2; i3++) {
            matchedSns.add(lampNumS.substring(i3 * 2, (i3 * 2) + 2));
        }

        for (int i = 0; i < MyApplication.instance.getAllDevices().size(); i++) {
            DeviceInfo deviceInfo = MyApplication.instance.getAllDevices().get(i);
            if (matchedSns.contains(deviceInfo.getSn())) {
                matchedSns.remove(deviceInfo.getSn());
                String sns;
                if (lampNumTranslateName.length() != 0) {
                    sns = "," + deviceInfo.getSn();
                } else {
                    sns = deviceInfo.getSn();
                }
                lampNumTranslateName.append(sns);
            }
        }

        for (int i = 0; i < MyApplication.instance.tuyaDevices.size(); i++) {
            DeviceInfo deviceInfo = MyApplication.instance.tuyaDevices.get(i);
            // Tuya devices of type "B3" are never included, even if their sn is listed.
            if (matchedSns.contains(deviceInfo.getSn()) && !deviceInfo.getType().equals("B3")) {
                matchedSns.remove(deviceInfo.getSn());
                String sns;
                if (lampNumTranslateName.length() != 0) {
                    sns = "," + deviceInfo.getSn();
                } else {
                    sns = deviceInfo.getSn();
                }
                lampNumTranslateName.append(sns);
            }
        }

        for (int i = 0; i < MyApplication.instance.lcDevices.size(); i++) {
            DeviceInfo deviceInfo = MyApplication.instance.lcDevices.get(i);
            if (matchedSns.contains(deviceInfo.getSn())) {
                matchedSns.remove(deviceInfo.getSn());
                String sns;
                if (lampNumTranslateName.length() != 0) {
                    sns = "," + deviceInfo.getSn();
                } else {
                    sns = deviceInfo.getSn();
                }
                lampNumTranslateName.append(sns);
            }
        }

        for (int i = 0; i < MyApplication.instance.ykanDevices.size(); i++) {
            DeviceInfo deviceInfo = MyApplication.instance.ykanDevices.get(i);
            if (matchedSns.contains(deviceInfo.getSn())) {
                matchedSns.remove(deviceInfo.getSn());
                String sns;
                if (lampNumTranslateName.length() != 0) {
                    sns = "," + deviceInfo.getSn();
                } else {
                    sns = deviceInfo.getSn();
                }
                lampNumTranslateName.append(sns);
            }
        }
        return lampNumTranslateName.toString();
    }

    /**
     * Splits into 2-character codes, so "0102" gives "01,02". A trailing odd character is dropped.
     */
    public static String formatSnList(String newLampNumS) {
        String writeLampNumS = "";
        for (int i3 = 0; i3 < newLampNumS.length() / 2; i3++) {
            if (writeLampNumS.equals("")) {
                writeLampNumS += newLampNumS.substring(i3 * 2, (i3 * 2) + 2);
            } else {
                writeLampNumS += "," + newLampNumS.substring(i3 * 2, (i3 * 2) + 2);
            }
        }
        return writeLampNumS;
    }

    /**
     * Depends on DeviceInfo.equals matching a probe that carries only the sn. Returns null when no
     * device has that sn.
     */
    public static DeviceInfo findDeviceBySn(String newSn) {
        DeviceInfo newSceneInfo = new DeviceInfo();
        newSceneInfo.setSn(newSn);
        int indexof = MyApplication.instance.getAllDevices().indexOf(newSceneInfo);
        if (indexof != -1) {
            return MyApplication.instance.getAllDevices().get(indexof);
        }
        return null;
    }

    /**
     * Sns of the gateway's lamps, joined without separators, for the light picker.
     */
    public static String getLightList() {
        StringBuilder sns = new StringBuilder();
        for (DeviceInfo deviceInfo : MyApplication.instance.lampDevices) {
            sns.append(deviceInfo.getSn());
        }
        return sns.toString();
    }

    /**
     * Sns of the devices that no scene holds yet, for picking the lights of a scene.
     */
    public static String getSceneLightList() {
        return getUnboundDeviceSns();
    }

    /**
     * Lamp codes of every area (scene numbers above 0x20), joined.
     */
    public static String getSavedSn() {
        StringBuilder sns = new StringBuilder();
        for (SceneInfo area : MyApplication.instance.scenes) {
            if (area.getLampNumS() != null) {
                sns.append(area.getLampNumS());
            }
        }
        return sns.toString();
    }

    /**
     * Start of an alarm record's text: the device's display name, the alarm type is appended after.
     */
    public static String buildMessageType(Context context, DeviceInfo deviceInfo) {
        return getDeviceDisplayName(context, deviceInfo) + " ";
    }
}

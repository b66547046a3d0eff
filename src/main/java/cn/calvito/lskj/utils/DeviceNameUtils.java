/*
 * Static helpers that turn device and scene serial codes into display text, reading the shared
 * lists on MyApplication.instance (scenes, sceneCache, getAllDevices, tuyaDevices, ykanDevices,
 * lcDevices, otherDevices, lampDevices). Many methods take a packed string of two-character sns,
 * such as a scene's getLampNumS, cut it into two-character pieces and compare each piece with
 * DeviceInfo.getSn by equals. Name lookups go through getDeviceDisplayName and stripLeadingDigit,
 * and isSceneActive builds on filterDevicesBySnCodes. The class keeps no state of its own, so
 * every result depends on what the application lists hold at the time of the call.
 */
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
     * Concatenates the lamp strings of every scene, splits the result into two-character sns, and
     * returns the sns of all devices in getAllDevices that none of those pieces match, joined
     * without separators. Example: scenes "0102" and "05" with devices 01, 03 and 05 give "03".
     */
    public static String getUnboundDeviceSns() {
        String scenelampNumS = "";
        String unboundSns = "";
        for (int q = 0; q < MyApplication.instance.scenes.size(); q++) {
            SceneInfo sceneInfo = MyApplication.instance.scenes.get(q);
            scenelampNumS += sceneInfo.getLampNumS();
        }
        ArrayList<String> sceneSns = new ArrayList<>();
        // g rounds down, so a trailing single character is ignored: "01020" yields only "01" and
        // "02".
        for (int q = 0, g = scenelampNumS.length() / 2; q < g; q++) {
            sceneSns.add(scenelampNumS.substring(q * 2, q * 2 + 2));
        }
        for (int s = 0; s < MyApplication.instance.getAllDevices().size(); s++) {
            DeviceInfo deviceInfo = MyApplication.instance.getAllDevices().get(s);
            String sn = deviceInfo.getSn();
            // The pieces are always two characters long, so a device whose sn has any other length
            // is never matched and always lands in the result.
            if (!sceneSns.contains(sn)) {
                unboundSns += sn;
            }
        }
        return unboundSns;
    }

    /**
     * Returns the literal text "null" when the device has no name. Otherwise it strips one leading
     * digit and replaces the "?" placeholder name with a resource string.
     */
    public static String getDeviceDisplayName(Context context, DeviceInfo deviceInfo) {
        String name = deviceInfo.getName();
        if (name == null) {
            return "null";
        }
        // For example, "3Kitchen" becomes "Kitchen", while "Kitchen" stays the same.
        name = DeviceNameUtils.stripLeadingDigit(name);
        if (name.equals("?")) {
            String sn = deviceInfo.getSn();
            // An sn longer than two characters gets the all-lights label. A shorter one gets the
            // unknown-name label plus the sn read as hex and printed in decimal, so "1A" gives "…
            // 26". A non-hex or empty sn makes Integer.valueOf throw NumberFormatException.
            if (sn.length() > 2) {
                name = context.getString(R.string.adatper_all_light);
            } else {
                name = context.getString(R.string.unkownname) + " " + Integer.valueOf(sn, 16);
            }
        }
        return name;
    }

    /**
     * Expects a 4-character code. The character at index 1 picks scene ("1") or device, and the
     * last two characters are hex. For example, "0121" gives 0x21 = 33 > 32, so it searches user
     * scenes, while "0110" gives 16 and searches default scenes. Any other length returns ""
     * before fallbackName is considered.
     */
    public static String getLinkTargetName(Context context, String targetCode, @Nullable String fallbackName) {
        if (targetCode.length() != 4) {
            return "";
        }
        // kind is the character at index 1 and sn the last two characters, so "0121" splits into
        // kind "1" and sn "21".
        String kind = targetCode.substring(1, 2);
        String sn = targetCode.substring(2, 4);
        if (kind.equals("1")) {
            // Integer.valueOf throws NumberFormatException when the last two characters are not
            // hex.
            if (Integer.valueOf(sn, 16).intValue() > 32) {
                for (int i = 0; i < MyApplication.instance.scenes.size(); i++) {
                    SceneInfo sceneInfo = MyApplication.instance.scenes.get(i);
                    if (sceneInfo.getNum().equals(sn)) {
                        return sceneInfo.getName();
                    }
                }
            } else {
                for (int i = 0; i < MyApplication.instance.sceneCache.size(); i++) {
                    SceneInfo sceneInfo = MyApplication.instance.sceneCache.get(i);
                    if (sceneInfo.getNum().equals(sn)) {
                        return sceneInfo.getName();
                    }
                }
            }
        } else {
            // Device lists are searched in the order all devices, tuya, ykan, lc, and the first sn
            // match wins, so a device in an earlier list hides one with the same sn in a later
            // list.
            for (int i = 0; i < MyApplication.instance.getAllDevices().size(); i++) {
                DeviceInfo deviceInfo = MyApplication.instance.getAllDevices().get(i);
                if (deviceInfo.getSn().equals(sn)) {
                    return getDeviceDisplayName(context, deviceInfo);
                }
            }

            for (int i = 0; i < MyApplication.instance.tuyaDevices.size(); i++) {
                DeviceInfo deviceInfo = MyApplication.instance.tuyaDevices.get(i);
                if (deviceInfo.getSn().equals(sn)) {
                    return getDeviceDisplayName(context, deviceInfo);
                }
            }

            for (int i = 0; i < MyApplication.instance.ykanDevices.size(); i++) {
                DeviceInfo deviceInfo = MyApplication.instance.ykanDevices.get(i);
                if (deviceInfo.getSn().equals(sn)) {
                    return getDeviceDisplayName(context, deviceInfo);
                }
            }

            for (int i = 0; i < MyApplication.instance.lcDevices.size(); i++) {
                DeviceInfo deviceInfo = MyApplication.instance.lcDevices.get(i);
                if (deviceInfo.getSn().equals(sn)) {
                    return getDeviceDisplayName(context, deviceInfo);
                }
            }
        }

        // Reached when no scene or device matched, and for both kinds of code.
        if (fallbackName != null) {
            return fallbackName;
        }
        return context.getString(R.string.hint_cannot_find_link_target);
    }

    /**
     * Builds a comma-separated string of the names of the given devices, in list order. An empty
     * list gives "".
     */
    public static String getDeviceNamesText(Context context, List<DeviceInfo> deviceInfos) {
        StringBuffer stringBuffer = new StringBuffer();
        String displayName = "";

        for (int i = 0; i < deviceInfos.size(); i++) {
            DeviceInfo deviceInfo = deviceInfos.get(i);

            // Only B5 devices (compared case-insensitively) whose control string holds "02" at
            // characters 2–3 take the first branch. That branch needs a control string of at least
            // 24 characters, or substring throws.
            if (deviceInfo.getType().toUpperCase().equals("B5") && deviceInfo.getControlStr32().substring(2, 4).equals("02")) {
                String name;
                // A name cached in the device's object field wins. Otherwise characters 12–23 of
                // the control string are used and cached, unless they contain the "xxxxxx"
                // placeholder in any case, so that a placeholder is read fresh on every call.
                if (deviceInfo.getObject() != null) {
                    name = (String) deviceInfo.getObject();
                } else {
                    name = deviceInfo.getControlStr32().substring(12, 24);
                    if (!name.toLowerCase().contains("xxxxxx")) {
                        deviceInfo.setObject(name);
                    }
                }
                displayName = DeviceNameFormatter.formatName(name);
            } else {
                displayName = deviceInfo.getName();
                if (displayName.equals("?")) {
                    // Unlike getDeviceDisplayName, no space is put before the sn, and the sn is
                    // shown as is rather than converted to decimal.
                    displayName = context.getString(R.string.unkownname) + deviceInfo.getSn();
                } else {
                    displayName = CommandUtils.stripLeadingDigit(displayName);
                }
            }
            stringBuffer.append(displayName);
            stringBuffer.append(",");
        }
        if (stringBuffer.length() == 0) {
            return "";
        }
        // Drops the trailing comma, so "A,B," becomes "A,B".
        return stringBuffer.substring(0, stringBuffer.length() - 1);
    }

    /**
     * Removes the first character when it parses as an integer and the string has more than one
     * character. "2Hall" gives "Hall", while "5" and "Hall" come back unchanged. A null argument
     * throws inside the try, is caught, and returns null.
     */
    public static String stripLeadingDigit(String str) {
        try {
            if (str.length() > 1) {
                // Integer.valueOf is used only as a digit test. A non-digit throws
                // NumberFormatException, which the empty catch turns into returning str unchanged.
                Integer.valueOf(str.substring(0, 1));
                return str.substring(1, str.length());
            }
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * Joins with commas only the sns shorter than three characters, in list order. Devices with
     * sns "01", "ABC" and "0F" give "01,0F".
     */
    public static String joinShortSns(List<DeviceInfo> devices) {
        String joined = "";
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getSn().length() < 3) {
                if (joined.equals("")) {
                    joined = joined + devices.get(i).getSn();
                } else {
                    joined = joined + "," + devices.get(i).getSn();
                }
            }
        }
        return joined;
    }

    /**
     * An empty snCodes returns an unsorted empty list. Otherwise the matches are passed through
     * DeviceListUtils.sortDevices.
     */
    public static ArrayList<DeviceInfo> filterDevicesBySnCodes(String snCodes, List<DeviceInfo> devices) {
        ArrayList<DeviceInfo> result = new ArrayList<>();
        if (snCodes.length() == 0) {
            return result;
        }
        ArrayList<String> sns = new ArrayList<>();
        // The input order of the codes does not matter. Matches keep the order of devices until
        // sortDevices reorders them.
        for (int i = 0; i < snCodes.length() / 2; i++) {
            sns.add(snCodes.substring(i * 2, i * 2 + 2));
        }

        DeviceInfo deviceInfo;
        for (int i = 0; i < devices.size(); i++) {
            deviceInfo = devices.get(i);
            if (sns.indexOf(deviceInfo.getSn()) != -1) {
                result.add(deviceInfo);
            }
        }
        return DeviceListUtils.sortDevices(result);
    }

    /**
     * Keeps each device that belongs to the given scene or to no other scene, and drops the
     * devices held only by other scenes. With this scene "01" and another scene "02", devices 01,
     * 02 and 03 give 01 and 03.
     */
    public static List<DeviceInfo> getDevicesExcludingScene(SceneInfo sceneInfo,List<DeviceInfo> devices) {
        List<DeviceInfo> devicesWithoutScene = new ArrayList<>();
        ArrayList<String> sceneIdList = new ArrayList();
        int i = 0;
        while (i < sceneInfo.getLampNumS().length() / 2) {
            sceneIdList.add(sceneInfo.getLampNumS().substring(i * 2, (i * 2) + 2));
            i++;
        }

        String allSceneIds = "";
        for (int s = 0; s < MyApplication.instance.scenes.size(); s++) {
            SceneInfo otherScene = MyApplication.instance.scenes.get(s);
            // Relies on SceneInfo.equals to leave the given scene out of the other-scenes pool.
            if (!otherScene.equals(sceneInfo)) {
                allSceneIds += otherScene.getLampNumS();
            }
        }
        ArrayList<String> otherSceneSns = new ArrayList<>();
        for (int i2 = 0, g = allSceneIds.length() / 2; i2 < g; i2++) {
            otherSceneSns.add(allSceneIds.substring(i2 * 2, i2 * 2 + 2));
        }

        for (int i3 = 0; i3 < devices.size(); i3++) {
            DeviceInfo deviceInfo = devices.get(i3);
            // Membership in this scene is checked first, so a device shared with another scene is
            // still kept.
            if (!sceneIdList.contains(deviceInfo.getSn())) {
                if (otherSceneSns.contains(deviceInfo.getSn())) {
                } else {
                    devicesWithoutScene.add(deviceInfo);
                }
            } else {
                devicesWithoutScene.add(deviceInfo);
            }
        }
        return devicesWithoutScene;
    }

    /**
     * Returns true when any device whose sn appears in the scene's lamp string counts as active.
     * It checks the main device list first, then, only if the "are_setting_icon" preference is
     * set, the lc, ykan and tuya lists in turn. A null scene is inactive.
     */
    public static boolean isSceneActive(SceneInfo sceneInfo) {
        if (sceneInfo == null) {
            return false;
        }

        boolean isActive = false;

        ArrayList<DeviceInfo> devicesByScenePrefix = DeviceNameUtils.filterDevicesBySnCodes(sceneInfo.getLampNumS(), MyApplication.getInstance().getAllDevices());
        for (int k = 0; k < devicesByScenePrefix.size(); k++) {
            // The index found in getInstance().getAllDevices() is used to read the device from
            // getInstance2().getAllDevices().
            int oldIndex = MyApplication.getInstance().getAllDevices().indexOf(devicesByScenePrefix.get(k));
            if (oldIndex != -1 && CalvitoUtils.isDeviceActive(MyApplication.getInstance2().getAllDevices().get(oldIndex))) {
                isActive = true;
                break;
            }
        }
        // In these lists, status "02" counts as active. Each later list is filtered only when the
        // earlier ones found no active device.
        if (PrefsUtil.getInstance().getBoolean("are_setting_icon") && !isActive) {
            ArrayList<DeviceInfo> lcSceneDevices = DeviceNameUtils.filterDevicesBySnCodes(sceneInfo.getLampNumS(), MyApplication.getInstance().lcDevices);
            for (int k = 0; k < lcSceneDevices.size(); k++) {
                if (lcSceneDevices.get(k).getStatus().equals("02")) {
                    isActive = true;
                    break;
                }
            }
            if (!isActive) {
                ArrayList<DeviceInfo> ykanSceneDevices = DeviceNameUtils.filterDevicesBySnCodes(sceneInfo.getLampNumS(), MyApplication.getInstance().ykanDevices);
                for (int k = 0; k < ykanSceneDevices.size(); k++) {
                    if (ykanSceneDevices.get(k).getStatus().equals("02")) {
                        isActive = true;
                        break;
                    }
                }
            }
            if (!isActive) {
                ArrayList<DeviceInfo> tuyaSceneDevices = DeviceNameUtils.filterDevicesBySnCodes(sceneInfo.getLampNumS(), MyApplication.getInstance().tuyaDevices);
                for (int k = 0; k < tuyaSceneDevices.size(); k++) {
                    if (tuyaSceneDevices.get(k).getStatus().equals("02")) {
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
        // Concatenates the sns of getAllDevices in list order, with no separator.
        String allSns = "";
        for (int i = 0; i < MyApplication.instance.getAllDevices().size(); i++) {
            DeviceInfo deviceInfo = MyApplication.instance.getAllDevices().get(i);
            allSns += deviceInfo.getSn();
        }
        return allSns;
    }

    /**
     * Returns the devices in getAllDevices whose sn appears among the two-character pieces of sns,
     * in device-list order. Null or empty input gives an empty list.
     */
    public static ArrayList<DeviceInfo> findDevicesBySnString(String sns) {
        ArrayList<DeviceInfo> result = new ArrayList<>();

        if (sns == null) {
            return result;
        }
        if (sns.length() == 0) {
            return result;
        }
        ArrayList<String> snList = new ArrayList<>();
        for (int i = 0; i < sns.length() / 2; i++) {
            String sn = sns.substring(i * 2, i * 2 + 2);
            // Repeated codes are kept once, so "0101" looks up 01 only once.
            int index = snList.indexOf(sn);
            if (index == -1) {
                snList.add(sn);
            }
        }

        DeviceInfo deviceInfo;
        // The lock is the list object returned by getAllDevices. It excludes only other code that
        // synchronizes on that same object.
        synchronized (MyApplication.instance.getAllDevices()) {
            for (int i = 0; i < MyApplication.instance.getAllDevices().size(); i++) {
                deviceInfo = MyApplication.instance.getAllDevices().get(i);
                if (snList.contains(deviceInfo.getSn())) {
                    result.add(deviceInfo);
                }
            }
        }

        return result;
    }

    /**
     * Returns the devices in the given list whose sn appears in no scene's lamp string, keeping
     * list order. It is the list-based counterpart of getUnboundDeviceSns.
     */
    public static List<DeviceInfo> getDevicesNotInScenes(List<DeviceInfo> devices) {
        List<DeviceInfo> result = new ArrayList<>();
        StringBuilder scenelampNumS = new StringBuilder();
        for (SceneInfo sceneInfo : MyApplication.instance.scenes) {
            scenelampNumS.append(sceneInfo.getLampNumS());
        }
        ArrayList<String> sceneSns = new ArrayList<>();
        for (int i = 0, g = scenelampNumS.length() / 2; i < g; i++) {
            sceneSns.add(scenelampNumS.substring(i * 2, i * 2 + 2));
        }
        for (DeviceInfo info : devices) {
            if (!(sceneSns.contains(info.getSn()))) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * 获取序号字符里包含的设备
     *
     * @return 返回设备列表
     */
    public static ArrayList<DeviceInfo> getDevicesBySnString(String sns) {
        ArrayList<DeviceInfo> result = new ArrayList<>();
        if (sns.length() == 0) {
            return result;
        }
        // Repeated codes stay in snList. Because each match removes one occurrence, "0101" can
        // return two different devices that share sn 01, while "01" returns only the first one
        // found.
        ArrayList<String> snList = new ArrayList<>();
        for (int i = 0; i < sns.length() / 2; i++) {
            String sn = sns.substring(i * 2, i * 2 + 2);
            snList.add(sn);
        }

        DeviceInfo deviceInfo;
        int i;

        // Lists are searched in the order all devices, tuya, lc, ykan, other. Removing a matched
        // sn stops a later list from claiming it again, so earlier lists take priority.
        for (i = 0; i < MyApplication.instance.getAllDevices().size(); i++) {
            deviceInfo = MyApplication.instance.getAllDevices().get(i);
            if (snList.contains(deviceInfo.getSn())) {
                snList.remove(deviceInfo.getSn());
                result.add(deviceInfo);
            }
        }

        for (i = 0; i < MyApplication.instance.tuyaDevices.size(); i++) {
            deviceInfo = MyApplication.instance.tuyaDevices.get(i);
            if (snList.contains(deviceInfo.getSn())) {
                snList.remove(deviceInfo.getSn());
                result.add(deviceInfo);
            }
        }

        for (i = 0; i < MyApplication.instance.lcDevices.size(); i++) {
            deviceInfo = MyApplication.instance.lcDevices.get(i);
            if (snList.contains(deviceInfo.getSn())) {
                snList.remove(deviceInfo.getSn());
                result.add(deviceInfo);
            }
        }

        for (i = 0; i < MyApplication.instance.ykanDevices.size(); i++) {
            deviceInfo = MyApplication.instance.ykanDevices.get(i);
            if (snList.contains(deviceInfo.getSn())) {
                snList.remove(deviceInfo.getSn());
                result.add(deviceInfo);
            }
        }

        for (i = 0; i < MyApplication.instance.otherDevices.size(); i++) {
            deviceInfo = MyApplication.instance.otherDevices.get(i);
            if (snList.contains(deviceInfo.getSn())) {
                snList.remove(deviceInfo.getSn());
                result.add(deviceInfo);
            }
        }

        return result;
    }

    /**
     * Returns, comma-separated, the sns from lampNumS that match a device in the all-devices,
     * tuya, lc or ykan lists. Output order follows the lists, not lampNumS, so "0203" with 03 in
     * all devices and 02 in lc gives "03,02". otherDevices is not searched.
     */
    public static String joinMatchedSns(String lampNumS) {
        StringBuffer joinedSns = new StringBuffer();
        ArrayList<String> matchedSns = new ArrayList<>();
        for (int i = 0; i < lampNumS.length() / 2; i++) {
            matchedSns.add(lampNumS.substring(i * 2, (i * 2) + 2));
        }

        for (int i = 0; i < MyApplication.instance.getAllDevices().size(); i++) {
            DeviceInfo deviceInfo = MyApplication.instance.getAllDevices().get(i);
            if (matchedSns.contains(deviceInfo.getSn())) {
                matchedSns.remove(deviceInfo.getSn());
                String sns;
                if (joinedSns.length() != 0) {
                    sns = "," + deviceInfo.getSn();
                } else {
                    sns = deviceInfo.getSn();
                }
                joinedSns.append(sns);
            }
        }

        for (int i = 0; i < MyApplication.instance.tuyaDevices.size(); i++) {
            DeviceInfo deviceInfo = MyApplication.instance.tuyaDevices.get(i);
            // Tuya devices of type B3 are never matched, so their sns are left out even when
            // listed.
            if (matchedSns.contains(deviceInfo.getSn()) && !deviceInfo.getType().equals("B3")) {
                matchedSns.remove(deviceInfo.getSn());
                String sns;
                if (joinedSns.length() != 0) {
                    sns = "," + deviceInfo.getSn();
                } else {
                    sns = deviceInfo.getSn();
                }
                joinedSns.append(sns);
            }
        }

        for (int i = 0; i < MyApplication.instance.lcDevices.size(); i++) {
            DeviceInfo deviceInfo = MyApplication.instance.lcDevices.get(i);
            if (matchedSns.contains(deviceInfo.getSn())) {
                matchedSns.remove(deviceInfo.getSn());
                String sns;
                if (joinedSns.length() != 0) {
                    sns = "," + deviceInfo.getSn();
                } else {
                    sns = deviceInfo.getSn();
                }
                joinedSns.append(sns);
            }
        }

        for (int i = 0; i < MyApplication.instance.ykanDevices.size(); i++) {
            DeviceInfo deviceInfo = MyApplication.instance.ykanDevices.get(i);
            if (matchedSns.contains(deviceInfo.getSn())) {
                matchedSns.remove(deviceInfo.getSn());
                String sns;
                if (joinedSns.length() != 0) {
                    sns = "," + deviceInfo.getSn();
                } else {
                    sns = deviceInfo.getSn();
                }
                joinedSns.append(sns);
            }
        }
        return joinedSns.toString();
    }

    /**
     * Inserts commas between the two-character codes: "0A0B0C" becomes "0A,0B,0C". A trailing odd
     * character is dropped, and an empty input gives "".
     */
    public static String formatSnList(String newLampNumS) {
        String writeLampNumS = "";
        for (int i = 0; i < newLampNumS.length() / 2; i++) {
            if (writeLampNumS.equals("")) {
                writeLampNumS += newLampNumS.substring(i * 2, (i * 2) + 2);
            } else {
                writeLampNumS += "," + newLampNumS.substring(i * 2, (i * 2) + 2);
            }
        }
        return writeLampNumS;
    }

    public static DeviceInfo findDeviceBySn(String newSn) {
        // The probe carries only an sn, so whether indexOf finds a device depends on how
        // DeviceInfo.equals compares it. When nothing matches, null is returned.
        DeviceInfo probe = new DeviceInfo();
        probe.setSn(newSn);
        int index = MyApplication.instance.getAllDevices().indexOf(probe);
        if (index != -1) {
            return MyApplication.instance.getAllDevices().get(index);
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
        // Every scene in scenes is included with no filter on its number. Scenes whose lamp string
        // is null are skipped, and the strings are joined without separators.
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
        // The trailing space separates the name from the text the caller appends.
        return getDeviceDisplayName(context, deviceInfo) + " ";
    }
}

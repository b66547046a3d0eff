/*
 * Rebuilds rule strings of the form "key = a,b,c" that list device, scene, area, switch, socket,
 * curtain and yuba names as toneless pinyin. For one event type, refreshByType first blanks that
 * type's keys in PinyinRuleManager's shared rules map through refreshValues, which also gathers
 * every other non-empty rule string. It then rebuilds the matching DeviceRegistry lookup map from
 * SdkApplication's device lists, appends the new rule to the gathered list and passes the whole
 * list to saveRules. DeviceRegistry.initialize runs at the end for each type except 996.
 */
package cn.calvito.voice.rule.pinyin;

import app.pinyin.PinyinConverter;
import app.pinyin.ToneType;
import cn.calvito.le_android_sdk.common.EventCodes;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.entity.LeBaseInfo;
import cn.calvito.le_android_sdk.entity.SceneInfo;
import cn.calvito.le_android_sdk.protocol.Logger2;

import com.calvito.lskj_base.text.TextMatcher;
import com.calvito.lskj_base.helper.DeviceCommandUtil;
import com.calvito.lskj_base.helper.LengthComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VoiceRuleBuilder {

    /**
     * Turns each name variant from TextMatcher into a key: toneless pinyin, lower-cased, spaces
     * removed, so a conversion result "Ke Ting" becomes "keting". The device is added to a fresh
     * copy of any list already under that key, so two devices sharing a key both stay reachable.
     * Each variant adds one key to the result, duplicates included.
     */
    private static List<String> buildDeviceKeys(Map<String, List<DeviceInfo>> mapInfo, DeviceInfo deviceInfo, boolean isSimple) {
        List<String> pinyinRules = new ArrayList<>();
        Iterator<String> it = TextMatcher.buildVariants(deviceInfo.getName(), isSimple).iterator();
        while (it.hasNext()) {
            String pinyinStr = PinyinConverter.convert(it.next(), "", ToneType.WITHOUT_TONE).toLowerCase().replaceAll(" ", "");
            List<DeviceInfo> list = new ArrayList<>();
            if (mapInfo.get(pinyinStr) != null) {
                list.addAll(mapInfo.get(pinyinStr));
            }
            list.add(deviceInfo);
            mapInfo.put(pinyinStr, list);
            pinyinRules.add(pinyinStr);
        }
        return pinyinRules;
    }

    /**
     * Same steps as buildDeviceKeys, filling a map of SceneInfo lists instead.
     */
    private static List<String> buildSceneKeys(Map<String, List<SceneInfo>> mapInfo, SceneInfo sceneInfo, boolean isSimple) {
        List<String> pinyinRules = new ArrayList<>();
        Iterator<String> it = TextMatcher.buildVariants(sceneInfo.getName(), isSimple).iterator();
        while (it.hasNext()) {
            String pinyinStr = PinyinConverter.convert(it.next(), "", ToneType.WITHOUT_TONE).toLowerCase().replaceAll(" ", "");
            List<SceneInfo> list = new ArrayList<>();
            if (mapInfo.get(pinyinStr) != null) {
                list.addAll(mapInfo.get(pinyinStr));
            }
            list.add(sceneInfo);
            mapInfo.put(pinyinStr, list);
            pinyinRules.add(pinyinStr);
        }
        return pinyinRules;
    }

    /**
     * Goes through the types in the order of EventCodes.codes; each call ends in a DeviceRegistry
     * initialize, so the registry is initialized once per code.
     */
    public static void refreshAll() {
        for (int byType : EventCodes.codes) {
            refreshByType(byType);
        }
    }

    public static void refreshByType(int type) {
        String deviceKey;
        List<String> allValueCache;
        // Only clears and reinitializes the registry, touches no rule, and returns before the
        // shared initialize at the end.
        if (type == 996) {
            DeviceRegistry.clearAll();
            DeviceRegistry.initialize();
            return;
        }
        // Lamp and fan rules are blanked together because one device list feeds both: type "12"
        // devices go to fans, all others to lamps, and names containing "?" are skipped.
        if (type == 4001) {
            List<String> deviceNameKeyCache = new ArrayList<>();
            deviceNameKeyCache.add("le_name");
            deviceNameKeyCache.add("le_fan_name");
            refreshValues(deviceNameKeyCache);
            DeviceRegistry.lamps.clear();
            DeviceRegistry.fans.clear();
            // With no lamp devices both rules stay blank in the rules map and nothing is saved.
            if (SdkApplication.getInstance().lampDevices.size() > 0) {
                List<String> rules = new ArrayList<>();
                List<String> fanRules = new ArrayList<>();
                int deviceInfos = 0;
                while (deviceInfos < SdkApplication.getInstance().lampDevices.size()) {
                    DeviceInfo searchDeviceInfo = SdkApplication.getInstance().lampDevices.get(deviceInfos);
                    if (!searchDeviceInfo.getName().contains("?")) {
                        if (searchDeviceInfo.getType().equals("12")) {
                            fanRules.addAll(buildDeviceKeys(DeviceRegistry.fans, searchDeviceInfo, true));
                        } else {
                            rules.addAll(buildDeviceKeys(DeviceRegistry.lamps, searchDeviceInfo, true));
                        }
                    }
                    deviceInfos++;
                }
                // This key is always added, so le_name never ends up empty and cutting the last
                // comma below always has a comma to cut.
                rules.add("suoyoudeng");
                try {
                    Collections.sort(rules, new LengthComparator());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                StringBuffer stringBuffer = new StringBuffer();
                for (String deviceName : rules) {
                    stringBuffer.append(deviceName).append(",");
                }
                // Drops the trailing comma: keys "a" and "b" give "le_name = a,b".
                deviceKey = "le_name = " + stringBuffer.substring(0, stringBuffer.length() - 1);
                PinyinRuleManager.getInstance().rules.put("le_name", deviceKey);
                deviceNameKeyCache.add(deviceKey);
                if (fanRules.size() > 0) {
                    if (fanRules.size() > 1) {
                        try {
                            Collections.sort(fanRules, new LengthComparator());
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    // Inserted after sorting so this entry stays first whatever order
                    // LengthComparator gives.
                    fanRules.add(0, "fengshan");
                    // toString gives "[a, b]"; removing spaces and then the two brackets leaves
                    // "a,b".
                    String fanStr = fanRules.toString().replaceAll(" ", "");
                    String fanRule = "le_fan_name = " + fanStr.substring(1, fanStr.length() - 1);
                    PinyinRuleManager.getInstance().rules.put("le_fan_name", fanRule);
                    deviceNameKeyCache.add(fanRule);
                }
                // Saves the other rules gathered by refreshValues plus the new le_name and, when
                // fans exist, le_fan_name.
                PinyinRuleManager.getInstance().saveRules(deviceNameKeyCache);
            }
        } else if (type == 12 || type == 4003) {
            allValueCache = new ArrayList<>();
            allValueCache.add("le_scene_name");
            refreshValues(allValueCache);
            updateRule("le_scene_name", DeviceRegistry.scenes, SdkApplication.getInstance().sceneCache, allValueCache);
        } else if (type == 13 || type == 4002) {
            allValueCache = new ArrayList<>();
            allValueCache.add("le_area_name");
            refreshValues(allValueCache);
            updateRule("le_area_name", DeviceRegistry.areas, SdkApplication.getInstance().scenes, allValueCache);
        } else if (type == 4004 || type == 4005) {
            allValueCache = new ArrayList<>();
            allValueCache.add("le_switch_name");
            refreshValues(allValueCache);
            updateRule("le_switch_name", DeviceRegistry.switches, SdkApplication.getInstance().switchDevices, allValueCache);
            // Built after the switch rule, so this refreshValues call also gathers the new
            // le_switch_name string.
            List<String> list = new ArrayList<>();
            list.add("le_socket_name");
            refreshValues(list);
            List<String> pinyinRules = new ArrayList<>();
            DeviceRegistry.sockets.clear();
            int deviceInfoIndex = 0;
            // Names come from DeviceCommandUtil for each switch device, with no "?" filter; one
            // device can yield several names.
            while (deviceInfoIndex < SdkApplication.getInstance().switchDevices.size()) {
                pinyinRules.addAll(DeviceCommandUtil.getDeviceNames(SdkApplication.getInstance().switchDevices.get(deviceInfoIndex)));
                deviceInfoIndex++;
            }
            // With no socket names the le_socket_name rule stays blank and nothing is saved for
            // it.
            if (pinyinRules.size() > 0) {
                List<String> deviceNameRules = new ArrayList<>();
                for (String socketName : pinyinRules) {
                    // The registry maps this pinyin back to the original name; a repeated name
                    // overwrites its map entry but still adds another copy to the rule list.
                    String socketPinyinName = PinyinConverter.convert(socketName, "", ToneType.WITHOUT_TONE);
                    DeviceRegistry.sockets.put(socketPinyinName, socketName);
                    deviceNameRules.add(socketPinyinName);
                }
                pinyinRules.clear();
                pinyinRules.addAll(deviceNameRules);
                if (pinyinRules.size() > 1) {
                    try {
                        Collections.sort(pinyinRules, new LengthComparator());
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }
                String socketStr = pinyinRules.toString().replaceAll(" ", "");
                String socketRule = "le_socket_name = " + socketStr.substring(1, socketStr.length() - 1);
                PinyinRuleManager.getInstance().rules.put("le_socket_name", socketRule);
                list.add(socketRule);
                Logger2.error(socketRule);
                PinyinRuleManager.getInstance().saveRules(list);
            }
        } else if (type == 4006) {
            allValueCache = new ArrayList<>();
            allValueCache.add("le_curtain_name");
            refreshValues(allValueCache);
            // The fixed "chuang lian" entry goes first; space removal in updateRule turns it into
            // "chuanglian" in the saved rule.
            updateRule("le_curtain_name", DeviceRegistry.curtains, SdkApplication.getInstance().curtainDevices, allValueCache, "chuang lian");
        } else if (type == 4007) {
            allValueCache = new ArrayList<>();
            allValueCache.add("le_yuba_name");
            refreshValues(allValueCache);
            List<DeviceInfo> yubaList = new ArrayList<>();
            for (DeviceInfo brainDeviceInfo : SdkApplication.getInstance().b5Devices) {
                // Keeps b5Devices entries whose control string has "01" or "03" at positions 2 and
                // 3; the string needs at least four characters or substring throws.
                deviceKey = brainDeviceInfo.getControlStr32().substring(2, 4);
                if (deviceKey.equals("01") || deviceKey.equals("03")) {
                    yubaList.add(brainDeviceInfo);
                }
            }
            updateRule("le_yuba_name", DeviceRegistry.yubas, yubaList, allValueCache);
        }
        // Runs for every type except 996, including types that no branch handles.
        DeviceRegistry.initialize();
    }

    /**
     * Same as the five-argument form with no leading entry.
     */
    private static void updateRule(String ruleKey, Map map, List<? extends LeBaseInfo> list, List<String> cache) {
        updateRule(ruleKey, map, list, cache, null);
    }

    /**
     * The map is raw so one method can fill device and scene maps alike; elements that are neither
     * DeviceInfo nor SceneInfo are skipped. An empty list leaves the map cleared, the rule blank
     * and nothing saved. If every name contains "?" and there is no firstRule, the list prints as
     * "[]" and the saved rule is the key followed by " = " and nothing more.
     */
    private static void updateRule(String ruleKey, Map map, List<? extends LeBaseInfo> list, List<String> cache, String firstRule) {
        map.clear();
        if (list.size() > 0) {
            List<String> rules = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).getName().contains("?")) {
                    List<String> nameBuider;
                    if (list.get(i) instanceof DeviceInfo) {
                        nameBuider = buildDeviceKeys(map, (DeviceInfo) list.get(i), true);
                    } else {
                        if (!(list.get(i) instanceof SceneInfo)) {
                            continue;
                        }
                        nameBuider = buildSceneKeys(map, (SceneInfo) list.get(i), true);
                    }
                    rules.addAll(nameBuider);
                }
            }
            if (rules.size() > 1) {

                try {
                    Collections.sort(rules, new LengthComparator());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Prepended after the sort so the fixed entry stays first.
            if (firstRule != null && firstRule.length() > 0) {
                rules.add(0, firstRule);
            }
            String ruleStr = rules.toString().replaceAll(" ", "");
            String ruleStr2 = ruleKey + " = " + ruleStr.substring(1, ruleStr.length() - 1);
            PinyinRuleManager.getInstance().rules.put(ruleKey, ruleStr2);
            cache.add(ruleStr2);
            PinyinRuleManager.getInstance().saveRules(cache);
        }
    }

    /**
     * Blanks the given keys, then reuses the same list as output: it is cleared and refilled with
     * every non-empty rule value, so the caller's key names are gone and the blanked rules are
     * left out. The key set is copied before iterating, and the caller later appends its new rule
     * to this list before saving.
     */
    private static void refreshValues(List<String> cacheKey) {
        for (String key : cacheKey) {
            PinyinRuleManager.getInstance().rules.put(key, "");
        }
        cacheKey.clear();
        for (String key2 : new ArrayList<>(PinyinRuleManager.getInstance().rules.keySet())) {
            if (PinyinRuleManager.getInstance().rules.get(key2) != null && PinyinRuleManager.getInstance().rules.get(key2).length() > 0) {
                cacheKey.add(PinyinRuleManager.getInstance().rules.get(key2));
            }
        }
    }
}

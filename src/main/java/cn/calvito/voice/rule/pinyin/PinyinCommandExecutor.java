/*
 * Turns a recognized voice command into device actions. Commas are stripped, PinyinRuleManager
 * picks a RuleGroup, and the top-ranked rule's pinyin key selects a device family by substring.
 * The rule's synonyms supply names, numbers and colors; names are looked up in the static
 * DeviceRegistry maps to find targets. Lamps and areas go through sendToDevice, sendToScene or
 * sendToSceneWithValue, which read the LE_Status for the key from statusMap and a parameter from
 * resolveValue. Fans, switches, curtains, sockets and yubas are driven through SDK command
 * helpers, and the registry must be filled beforehand or lookups find nothing.
 */
package cn.calvito.voice.rule.pinyin;

import android.os.SystemClock;

import app.pinyin.PinyinConverter;
import app.pinyin.ToneType;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.entity.SceneInfo;
import cn.calvito.le_android_sdk.old.LE_Status;
import cn.calvito.le_android_sdk.old.LightController;
import cn.calvito.le_android_sdk.protocol.CommandUtils;
import cn.calvito.le_android_sdk.protocol.ControlCommandBuilder;
import cn.calvito.le_android_sdk.protocol.FanCommand;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.voice.model.VoiceDeviceSelection;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvito.lskj_base.text.TextMatcher;
import com.calvito.lskj_base.helper.DeviceCommandUtil;
import com.calvito.lskj_base.helper.StatusTextFormatter;
import com.calvito.lskj_base.yk.command.CommandManager;
import com.calvito.lskj_base.yk.scene.SceneCodeStore;
import com.calvito.lskj_base.yk.scene.YKinfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class PinyinCommandExecutor {
    /**
     * Returns 1000 when no group, rule or target is found. Non-light branches return 0 once they
     * have acted, and light and scene branches return LightController's result. A key that matches
     * no family returns 0 without doing anything.
     */
    public static int executeVoiceCommand(String command) {
        // Full-width and ASCII commas are both removed so punctuation from the recognizer takes no
        // part in the group lookup.
        command = command.replace("\uff0c", "");
        command = command.replace(",", "");
        RuleGroup group = PinyinRuleManager.getInstance().findGroup(command);
        // 1000 is the not-handled code that every early exit returns.
        int ret = 1000;
        int cmdResult = 0;
        if (group == null) {
            return ret;
        }
        if (group.getItems() == null || group.getItems().size() == 0) {
            return ret;
        }
        // Ranking is only needed when several rules match; a single rule is used as it stands.
        if (group.getItems().size() > 1) {
            List<PinyinRule> rules = new ArrayList<>();
            rules.addAll(group.getItems());
            try {
                // The Gson round trip builds new PinyinRule instances, so the list later stored
                // with setItems holds copies. If deserialization yields null, the original
                // references are sorted instead.
                String rulesJson = new Gson().toJson(rules);
                Type type = new TypeToken<ArrayList<PinyinRule>>() {
                }.getType();
                List<PinyinRule> copiedRules = new Gson().fromJson(rulesJson, type);
                if (copiedRules != null) {
                    rules.clear();
                    rules.addAll(copiedRules);
                }
                // Rules with more parameters come first, then longer names, then larger numbers
                Collections.sort(rules, new Comparator<PinyinRule>() {
                    @Override
                    public int compare(PinyinRule o1, PinyinRule o2) {
                        // A null rule ranks ahead of any non-null one, so it lands at index 0 and
                        // the null check after sorting returns 1000.
                        if (o1 == null && o2 == null) {
                            return 0;
                        }
                        if (o1 == null) {
                            return -1;
                        }
                        if (o2 == null) {
                            return 1;
                        }
                        if (o1.getSynonyms().size() > o2.getSynonyms().size()) {
                            return -1;
                        }
                        if (o1.getSynonyms().size() != o2.getSynonyms().size()) {
                            return 1;
                        }

                        String name1 = "";
                        String name2 = "";
                        String num1 = "";
                        String num2 = "";
                        List<String> keys1 = new ArrayList<>(o1.getSynonyms().keySet());
                        List<String> keys2 = new ArrayList<>(o2.getSynonyms().keySet());
                        // The name comes from the first key containing "name", in the key set's
                        // iteration order.
                        for (String key : keys1) {
                            if (key.contains("name")) {
                                name1 = o1.getSynonyms().get(key);
                                break;
                            }
                        }
                        for (String key : keys2) {
                            if (key.contains("name")) {
                                name2 = o2.getSynonyms().get(key);
                                break;
                            }
                        }
                        // There is no break here, so when several keys contain "num" the last one
                        // in iteration order wins.
                        for (String key : keys1) {
                            if (key.contains("num")) {
                                num1 = o1.getSynonyms().get(key);
                            }
                        }
                        for (String key : keys2) {
                            if (key.contains("num")) {
                                num2 = o2.getSynonyms().get(key);
                            }
                        }
                        if (name1 == null && name2 == null) {
                            return 0;
                        }
                        if (name1 == null) {
                            return -1;
                        }
                        if (name2 == null) {
                            return 1;
                        }
                        // For example, names of length 6 and 4 give -1, so the longer name sorts
                        // first. With equal lengths, numbers "3" and "12" give 1, so the rule with
                        // 12 sorts first.
                        int ret = name1.length() > name2.length() ? -1 : name1.length() == name2.length() ? 0 : 1;
                        if (ret == 0) {
                            try {
                                // If either number is missing or not an integer, the pair compares
                                // as equal.
                                int num1_int = Integer.parseInt(num1);
                                int num2_int = Integer.parseInt(num2);
                                return num1_int > num2_int ? -1 : num1_int == num2_int ? 0 : 1;
                            } catch (Exception e) {
                                return 0;
                            }
                        }
                        return ret;
                    }
                });
                // The group keeps the reordered list, so later lookups of the same group see this
                // order.
                group.setItems(rules);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only the first rule after ranking is executed; the rest are ignored.
        PinyinRule rule = group.getItems().get(0);
        if (rule == null) {
            return ret;
        }
        // Branches are chosen by contains, so their order matters. "area_1_" must be tested before
        // "area_" because every "area_1_" key also contains "area_".
        String key = rule.getPinyin();
        if (key.contains("lamp_")) {
            String lampname = rule.getSynonyms().get("le_name");
            List<DeviceInfo> deviceInfos = new ArrayList<>();
            // A name equal to "suoyoudeng" or a lamp_all key targets a single new device whose
            // serial is "FF" instead of any registry entry.
            if ((lampname != null && lampname.equals("suoyoudeng")) || key.contains("lamp_all")) {
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.setSn("FF");
                deviceInfos.add(deviceInfo);
            } else if (DeviceRegistry.lamps.get(lampname) != null) {
                deviceInfos.addAll(DeviceRegistry.lamps.get(lampname));
            }
            if (deviceInfos.size() == 1) {
                return sendToDevice(deviceInfos.get(0), key, rule.getSynonyms());
            }
            // Several lamps become one request: a clone of the first lamp carries the comma-joined
            // serials. For example, serials "0A" and "0B" build ",0A,0B", and substring(1) gives
            // "0A,0B". Cloning leaves the registry's own device unchanged.
            if (deviceInfos.size() > 1) {
                try {
                    DeviceInfo deviceInfo = (DeviceInfo) deviceInfos.get(0).clone();
                    StringBuffer buffer = new StringBuffer();
                    for (DeviceInfo deviceInfo1 : deviceInfos) {
                        buffer.append(",");
                        buffer.append(deviceInfo1.getSn());
                    }
                    deviceInfo.setSn(buffer.substring(1));
                    return sendToDevice(deviceInfo, key, rule.getSynonyms());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                    return ret;
                }
            }
            // The name was not registered, so nothing is sent.
            return ret;
        } else if (key.contains("area_1_")) {
            // Addresses lamps inside an area. Only the first SceneInfo registered under the area
            // name is consulted.
            String areaName = rule.getSynonyms().get("le_area_name");
            String lampname = rule.getSynonyms().get("le_name");
            List<DeviceInfo> deviceInfos = new ArrayList<>();
            if (DeviceRegistry.areas.get(areaName) != null) {
                if (DeviceRegistry.areas.get(areaName).size() > 0) {
                    SceneInfo sceneInfo = DeviceRegistry.areas.get(areaName).get(0);
                    if (lampname != null && lampname.equals("suoyoudeng")) {
                        if (sceneInfo.getLampList().size() > 0) {
                            try {
                                // The clone keeps the scene's lamp unchanged while its type is set
                                // to "FF" and its serial to all of the area's lamp serials.
                                DeviceInfo deviceInfo = (DeviceInfo) sceneInfo.getLampList().get(0).clone();
                                deviceInfo.setType("FF");
                                deviceInfo.setSn(LightController.joinLampSerials(sceneInfo.getLampList()));
                                deviceInfos.add(deviceInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // A lamp matches when any TextMatcher variant of its display name equals
                        // lampname after conversion to pinyin with no tones and no separator. An
                        // exception for one lamp is logged and the loop moves on to the next lamp.
                        for (DeviceInfo deviceInfo : sceneInfo.getLampList()) {
                            try {
                                for (String name : TextMatcher.buildVariants(deviceInfo.getName())) {
                                    if (lampname.equals(PinyinConverter.convert(name, "", ToneType.WITHOUT_TONE))) {
                                        deviceInfos.add(deviceInfo);
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            if (deviceInfos.size() == 1) {
                return sendToDevice(deviceInfos.get(0), key, rule.getSynonyms());
            }
            // Several matched lamps are joined into one cloned request, the same way as in the
            // lamp branch.
            if (deviceInfos.size() > 1) {
                try {
                    DeviceInfo deviceInfo = (DeviceInfo) deviceInfos.get(0).clone();
                    StringBuffer buffer = new StringBuffer();
                    for (DeviceInfo deviceInfo1 : deviceInfos) {
                        buffer.append(",");
                        buffer.append(deviceInfo1.getSn());
                    }
                    deviceInfo.setSn(buffer.substring(1));
                    return sendToDevice(deviceInfo, key, rule.getSynonyms());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                    return ret;
                }
            }
            return ret;
        } else if (key.contains("area_")) {
            // Whole-area command: only the first SceneInfo is used, however many are registered,
            // and resolveValue supplies the level.
            String areaName = rule.getSynonyms().get("le_area_name");
            List<SceneInfo> sceneInfos = new ArrayList<>();
            if (DeviceRegistry.areas.get(areaName) != null) {
                sceneInfos.addAll(DeviceRegistry.areas.get(areaName));
            }
            if (sceneInfos.size() == 1) {
                return sendToSceneWithValue(sceneInfos.get(0), key, rule.getSynonyms());
            }
            if (sceneInfos.size() > 1) {
                return sendToSceneWithValue(sceneInfos.get(0), key, rule.getSynonyms());
            }
            return ret;
        } else if (key.contains("scene_")) {
            String sceneName = rule.getSynonyms().get("le_scene_name");
            List<SceneInfo> sceneInfos = new ArrayList<>();
            if (DeviceRegistry.scenes.get(sceneName) != null) {
                sceneInfos.addAll(DeviceRegistry.scenes.get(sceneName));
            }
            // For open keys with a current gateway, stored codes are replayed before the scene
            // itself is sent.
            if (sceneInfos.size() > 0 && key.contains("open")) {
                if (SdkApplication.instance.currentGateway != null) {
                    // The store key is the scene number, "-", then characters 8 to 15 of the
                    // gateway id. substring(8, 16) needs an id of at least 16 characters.
                    List<YKinfo> arr = SceneCodeStore.getInstance().getScene(sceneInfos.get(0).getNum() + "-" + SdkApplication.instance.currentGateway.getId().substring(8, 16));
                    if (arr != null && arr.size() > 0) {
                        for (YKinfo one : arr) {
                            // Entries with a null or empty save action are skipped; the executed
                            // string is the entry name followed by its action.
                            if (one.getSaveAction() != null && one.getSaveAction().length() > 0) {
                                CommandManager.getInstance().execute(one.getName() + one.getSaveAction());
                            }
                            // When the list has more than one entry, a 20 ms pause follows each
                            // entry, the last one included.
                            if (arr.size() > 1) {
                                SystemClock.sleep(20);
                            }
                        }
                    }
                }
            }
            // The scene command goes to the first matching SceneInfo only.
            if (sceneInfos.size() == 1) {
                return sendToScene(sceneInfos.get(0), key);
            }
            if (sceneInfos.size() > 1) {
                return sendToScene(sceneInfos.get(0), key);
            }
            return ret;
        } else if (key.contains("fan_")) {
            List<DeviceInfo> fan_s = new ArrayList<>();
            String sceneName = rule.getSynonyms().get("le_fan_name");
            if (DeviceRegistry.fans.get(sceneName) != null) {
                fan_s.addAll(DeviceRegistry.fans.get(sceneName));
            }
            if (fan_s.size() == 1) {
                new FanCommand().handle(fan_s.get(0), key, rule.getSynonyms());
                StatusTextFormatter.showFanStatus(fan_s.get(0), key, rule.getSynonyms());
                return 0;
            } else if (fan_s.size() > 1) {
                new FanCommand().handle(fan_s.get(0), key, rule.getSynonyms());
                StatusTextFormatter.showFanStatus(fan_s.get(0), key, rule.getSynonyms());
                return 0;
            } else if (DeviceRegistry.fans.size() == 1) {
                List<String> keys = new ArrayList<>(DeviceRegistry.fans.keySet());
                DeviceInfo fanInfo = DeviceRegistry.fans.get(keys.get(0)).get(0);
                new FanCommand().handle(fanInfo, key, rule.getSynonyms());
                StatusTextFormatter.showFanStatus(fanInfo, key, rule.getSynonyms());
                return 0;
            }
            return ret;
        } else if (key.contains("switch_")) {
            List<DeviceInfo> switch_s = new ArrayList<>();
            String sceneName = rule.getSynonyms().get("le_switch_name");
            if (DeviceRegistry.switches.get(sceneName) != null) {
                switch_s.addAll(DeviceRegistry.switches.get(sceneName));
            }
            if (switch_s.size() == 1) {
                DeviceInfo deviceInfo = switch_s.get(0);
                // Open sets status "02" and sub "FF"; close sets "01" and "00"; other switch_ keys
                // send the device with its current fields. addAll copied references, so these
                // setters change the DeviceInfo object stored in DeviceRegistry.switches.
                if (key.equals("switch_open")) {
                    deviceInfo.setStatus("02");
                    deviceInfo.setSub("FF");
                } else if (key.equals("switch_close")) {
                    deviceInfo.setStatus("01");
                    deviceInfo.setSub("00");
                }
                LanCommandSender.getInstance().sendDateCommand(deviceInfo);
                StatusTextFormatter.showSwitchStatus(deviceInfo, key);
                return 0;
            } else if (switch_s.size() > 1) {
                DeviceInfo deviceInfo = switch_s.get(0);
                if (key.equals("switch_open")) {
                    deviceInfo.setStatus("02");
                    deviceInfo.setSub("FF");
                } else if (key.equals("switch_close")) {
                    deviceInfo.setStatus("01");
                    deviceInfo.setSub("00");
                }
                LanCommandSender.getInstance().sendDateCommand(deviceInfo);
                StatusTextFormatter.showSwitchStatus(deviceInfo, key);
                return 0;
            }
            return ret;
        } else if (key.contains("curtain_")) {
            List<DeviceInfo> curtain_s = new ArrayList<>();
            String sceneName = rule.getSynonyms().get("le_curtain_name");
            if (DeviceRegistry.curtains.get(sceneName) != null) {
                curtain_s.addAll(DeviceRegistry.curtains.get(sceneName));
            }
            DeviceInfo deviceInfo;
            // With no named match, the first of the SDK's curtain devices is used, and 1000 is
            // returned only when that list is empty too.
            if (curtain_s.size() == 1 || curtain_s.size() > 1) {
                deviceInfo = curtain_s.get(0);
            } else {
                if (SdkApplication.getInstance().curtainDevices.size() < 1) {
                    return ret;
                }
                deviceInfo = SdkApplication.getInstance().curtainDevices.get(0);
            }
            // These setters change the shared DeviceInfo object itself, either the registry's or
            // the SDK list's.
            if (key.equals("curtain_open")) {
                deviceInfo.setStatus("02");
                deviceInfo.setBrightness(1000);
            } else if (key.equals("curtain_close")) {
                deviceInfo.setStatus("01");
                deviceInfo.setBrightness(1000);
            } else if (key.equals("curtain_value")) {
                deviceInfo.setStatus("02");
                // The resolved value is integer-divided by 10 before conversion, so a value of 75
                // becomes 7.
                deviceInfo.setBrightness(
                        CommandUtils.percentToLevel(resolveValue(key, rule.getSynonyms()) / 10));
            }
            // The status text is shown before the LAN send, using the undivided resolved value.
            StatusTextFormatter.showCurtainStatus(deviceInfo, key,
                    resolveValue(key, rule.getSynonyms()));
            LanCommandSender.getInstance().sendDateCommand(deviceInfo);
            return 0;
        } else if (key.contains("socket_")) {
            String sceneName = rule.getSynonyms().get("le_socket_name");
            // findSocket rebuilds its candidates from the SDK switch devices and returns null for
            // an unregistered name, which leads to 1000.
            VoiceDeviceSelection device = findSocket(DeviceRegistry.sockets.get(sceneName));
            if (device != null) {
                if (key.equals("socket_open")) {
                    // The option index chosen by findSocket and true for on select what the helper
                    // builds.
                    String cmdData = DeviceCommandUtil.buildControlCommandIf(device.getDevice(), device.getSelectedIndex(), true);
                    if (cmdData != null && cmdData.length() > 0) {
                        LanCommandSender.getInstance().buildRawCommand(device.getDevice(), cmdData);
                        StatusTextFormatter.showSocketStatus(device.getDevice(), key);
                        return 0;
                    }
                    // An empty command is only logged; the call still returns 0 as handled.
                    Logger2.error("socket cmdData == null");
                    return 0;
                }
                if (key.equals("socket_close")) {
                    String cmdData = DeviceCommandUtil.buildControlCommandIf(device.getDevice(), device.getSelectedIndex(), false);
                    if (cmdData != null && cmdData.length() > 0) {
                        LanCommandSender.getInstance().buildRawCommand(device.getDevice(), cmdData);
                        StatusTextFormatter.showSocketStatus(device.getDevice(), key);
                        return 0;
                    }
                    Logger2.error("socket cmdData == null");
                    return 0;
                }
                // Socket keys other than open and close return 0 without sending anything.
                return 0;
            }
            return ret;
        } else if (key.contains("yuba_")) {
            Logger2.error("浴霸：" + key);
            List<DeviceInfo> yuba_s = new ArrayList<>();
            String sceneName = rule.getSynonyms().get("le_yuba_name");
            if (DeviceRegistry.yubas.get(sceneName) != null) {
                yuba_s.addAll(DeviceRegistry.yubas.get(sceneName));
            }
            // Only the first yuba under the name gets the command, even when several are
            // registered.
            if (yuba_s.size() == 1) {
                new ControlCommandBuilder().applyCommand(yuba_s.get(0), key, rule.getSynonyms());
                StatusTextFormatter.showYubaStatus(yuba_s.get(0), key);
                return 0;
            } else if (yuba_s.size() > 1) {
                new ControlCommandBuilder().applyCommand(yuba_s.get(0), key, rule.getSynonyms());
                StatusTextFormatter.showYubaStatus(yuba_s.get(0), key);
                return 0;
            }
            return ret;
        }
        return cmdResult;
    }

    /**
     * Checks run in order: "rgb" keys map to a color, "value" keys look up the spoken number, and
     * any other key is looked up in numberValues itself. For "value" keys the entry for the "num"
     * synonym must exist, because it is unboxed to int.
     */
    private static int resolveValue(String key, Map<String, String> synonyms) {
        if (key.contains("rgb")) {
            String rgb = synonyms.get("lamp_rgb");
            return parseColor(rgb);
        }
        if (key.contains("value")) {
            String num = synonyms.get("num");
            return PinyinRuleManager.getInstance().numberValues.get(num);
        }
        // Keys without an entry in numberValues resolve to 0.
        if (PinyinRuleManager.getInstance().numberValues.get(key) == null) {
            return 0;
        }
        return PinyinRuleManager.getInstance().numberValues.get(key);
    }

    /**
     * Applies the LE_Status mapped to the key, plus the resolved parameter, to the device. The
     * status text is shown only when LightController reports 0, and its result is passed through.
     */
    private static int sendToDevice(DeviceInfo device, String key, Map<String, String> synonyms) {
        LE_Status status = PinyinRuleManager.getInstance().statusMap.get(key);
        int paramValue = resolveValue(key, synonyms);
        int result = LightController.applyDeviceStatus(device, status, paramValue);
        if (result == 0) {
            StatusTextFormatter.showDeviceStatus(device, status, paramValue);
        }
        return result;
    }

    /**
     * Builds one selection per SDK switch device, titled with its serial and offering the device's
     * names as options.
     */
    private static ArrayList<VoiceDeviceSelection> buildDeviceList() {
        ArrayList<VoiceDeviceSelection> items = new ArrayList<>();
        for (int i = 0; i < SdkApplication.getInstance().switchDevices.size(); i++) {
            DeviceInfo info = SdkApplication.getInstance().switchDevices.get(i);
            VoiceDeviceSelection item = new VoiceDeviceSelection();
            item.setTitle(info.getSn());
            item.setDevice(info);
            item.setOptions(DeviceCommandUtil.getDeviceNamesOrEmpty(info));
            items.add(item);
        }
        return items;
    }

    /**
     * Searches devices and their options in list order. The first option with a TextMatcher
     * variant equal to name wins, and its index is recorded for the command builder. A null name
     * returns null without building the list.
     */
    private static VoiceDeviceSelection findSocket(String name) {
        if (name == null) {
            return null;
        }
        ArrayList<VoiceDeviceSelection> typeItems = buildDeviceList();
        for (int n = 0; n < typeItems.size(); n++) {
            VoiceDeviceSelection item = typeItems.get(n);
            for (int m = 0; m < item.getOptions().size(); ++m) {
                String option = item.getOptions().get(m);
                // Options equal to "unKown" are never matched.
                if (!option.equals("unKown")) {
                    for (String token : TextMatcher.buildVariants(option, false)) {
                        Logger2.error("socket ：" + name + "== " + token);
                        if (name.equals(token)) {
                            item.setSelectedIndex(m);
                            return item;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Applies the key's LE_Status to the scene and shows the status text only when the result is
     * 0.
     */
    private static int sendToScene(SceneInfo sceneInfo, String key) {
        LE_Status ya = PinyinRuleManager.getInstance().statusMap.get(key);
        int ret = LightController.applySceneStatus(sceneInfo, ya);
        if (ret == 0) {
            StatusTextFormatter.showSceneStatus(sceneInfo, ya);
        }
        return ret;
    }

    /**
     * Same as sendToScene, but the value from resolveValue is passed as a level and shown with the
     * status.
     */
    private static int sendToSceneWithValue(SceneInfo sceneInfo, String key, Map<String, String> synonyms) {
        LE_Status ya = PinyinRuleManager.getInstance().statusMap.get(key);
        int brightness = resolveValue(key, synonyms);
        int ret = LightController.applySceneStatusWithLevel(sceneInfo, ya, brightness);
        if (ret == 0) {
            StatusTextFormatter.showSceneBrightness(sceneInfo, ya, brightness);
        }
        return ret;
    }

    /**
     * Returns the constant for the first fragment found, in the order checked, so that order
     * decides the result for a string containing several fragments. Returns 0 when none is found.
     */
    private static int parseColor(String rgb) {
        if (rgb.contains("hong")) {
            return 0x00FF0000;
        }
        if (rgb.contains("cheng")) {
            return 0x00FF7F00;
        }
        if (rgb.contains("huang")) {
            return 0x00FFFF00;
        }
        if (rgb.contains("lv")) {
            return 0x0000FF00;
        }
        if (rgb.contains("lan")) {
            return 0x000000FF;
        }
        if (rgb.contains("qing")) {
            return 0x0000FFFF;
        }
        if (rgb.contains("zi")) {
            return 0x008B00FF;
        }
        return 0;
    }
}

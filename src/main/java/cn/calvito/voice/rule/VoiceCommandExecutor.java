/*
 * Turns recognized voice text into a device command and reports a numeric result. executeCommand
 * strips commas and asks RuleManager for the matching RuleGroup. It reorders that group's rules so
 * the most specific one is first, then dispatches on substrings of that rule's type to lamp, area,
 * scene, fan, switch, curtain or socket handling. Each branch matches the spoken name from the
 * rule's params against TextMatcher name variants of devices or scenes held by SdkApplication,
 * then sends through LightController, FanCommand, LanCommandSender or CommandManager. The group's
 * rule list is replaced by the sorted one, and the switch and curtain branches set fields on the
 * shared DeviceInfo objects they send.
 */
package cn.calvito.voice.rule;

import android.os.SystemClock;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.entity.LeBaseInfo;
import cn.calvito.le_android_sdk.entity.SceneInfo;
import cn.calvito.le_android_sdk.old.LE_Status;
import cn.calvito.le_android_sdk.old.LightController;
import cn.calvito.le_android_sdk.protocol.FanCommand;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.voice.model.VoiceDeviceSelection;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvito.lskj_base.helper.DeviceCommandUtil;
import com.calvito.lskj_base.text.TextMatcher;
import com.calvito.lskj_base.yk.command.CommandManager;
import com.calvito.lskj_base.yk.scene.SceneCodeStore;
import com.calvito.lskj_base.yk.scene.YKinfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class VoiceCommandExecutor {
    /**
     * Returns 1000 whenever no group, rule or target is found. Otherwise it returns 0, or the
     * LightController result for lamp, area and scene types.
     */
    public static int executeCommand(String text) {
        // Both the full-width and the ASCII comma are removed before lookup, so "a，b,c" is
        // searched as "abc".
        String scrublu = text.replace("，", "").replace(",", "");

        RuleGroup group = RuleManager.getInstance().findGroup(scrublu);
        if (group == null) {
            return 1000;
        }
        // A null rule list falls through to the final else and returns 1000, just like an empty
        // one does here.
        if (group.getRules() != null) {
            if (group.getRules().size() == 0) {
                return 1000;
            } else if (group.getRules().size() > 1) {
                // Only lists of two or more rules are sorted; a single rule is used as it is.
                List<RuleItem> listRule = new ArrayList<>();
                listRule.addAll(group.getRules());

                //排序
                try {
                    // The rules are round-tripped through Gson JSON, and the deserialized objects
                    // replace the contents of the working list; if fromJson yields null the
                    // original items stay. Any exception in this block is caught below, leaving
                    // the group's rules in their previous order.
                    String json = new Gson().toJson(listRule);
                    Type type = new TypeToken<List<RuleItem>>() {
                    }.getType();
                    List<RuleItem> s = new Gson().fromJson(json, type);
                    if (s != null) {
                        listRule.clear();
                        listRule.addAll(s);
                    }
                    // Sorts most specific first: more params wins, and on equal counts the longer
                    // name value wins. For two rules with one param each, le_name "客厅灯" (length 3)
                    // against "灯" (length 1) gives -1, so the first comes ahead.
                    Collections.sort(listRule, new Comparator<RuleItem>() {
                        @Override
                        public int compare(RuleItem o1, RuleItem o2) {
                            // Null items sort ahead of non-null ones, so a null rule anywhere in
                            // the list ends up at index 0 and later makes executeCommand return
                            // 1000.
                            if (o1 == null && o2 == null) {
                                return 0;
                            } else if (o1 == null) {
                                return -1;
                            } else if (o2 == null) {
                                return 1;
                            } else {
                                if (o1.getParams().size() > o2.getParams().size()) {
                                    return -1;
                                } else if (o1.getParams().size() == o2.getParams().size()) {
                                    // The names start empty, so a rule with no key containing
                                    // "name" compares as length 0. Only the first such key in the
                                    // map's iteration order is read.
                                    String name1 = "";
                                    String name2 = "";
                                    List<String> keyList1 = new ArrayList<>(o1.getParams().keySet());
                                    List<String> keyList2 = new ArrayList<>(o2.getParams().keySet());
                                    for (String s1 : keyList1) {
                                        if (s1.contains("name")) {
                                            name1 = o1.getParams().get(s1);
                                            break;
                                        }
                                    }
                                    for (String s1 : keyList2) {
                                        if (s1.contains("name")) {
                                            name2 = o2.getParams().get(s1);
                                            break;
                                        }
                                    }
                                    // A null name arises only when a key containing "name" maps to
                                    // null; it sorts ahead, just as a null rule does.
                                    if (name1 == null && name2 == null) {
                                        return 0;
                                    } else if (name1 == null) {
                                        return -1;
                                    } else if (name2 == null) {
                                        return 1;
                                    } else if (name1.length() > name2.length()) {
                                        return -1;
                                    } else if (name1.length() == name2.length()) {
                                        return 0;
                                    } else {
                                        return 1;
                                    }
                                } else {
                                    // Fewer params than o2 puts o1 later, the mirror of the -1
                                    // above.
                                    return 1;
                                }
                            }
                        }
                    });
                    // The group's own rule list is replaced, so the sorted order persists on the
                    // group object returned by RuleManager.
                    group.setRules(listRule);
                    Logger2.error("new list：" + new Gson().toJson(group.getRules()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //分类执行
            RuleItem ruleItem = group.getRules().get(0);
            // Only the first rule, the most specific after sorting, is executed; the remaining
            // rules in the group are ignored.
            if (ruleItem == null) {
                return 1000;
            }
            // Branches are tested by substring in the order below and the first match wins, so the
            // order matters where one prefix contains another.
            String type = ruleItem.getType();
            if (type.contains("lamp_")) { //照明灯
                String le_name = ruleItem.getParams().get("le_name");
                List<DeviceInfo> devlist = new ArrayList<>();
                // The literal name "所有灯" or any lamp_all type targets one new DeviceInfo whose Sn
                // is FF, instead of searching the lamps.
                if ((le_name != null && le_name.equals("所有灯")) || type.contains("lamp_all")) {
                    DeviceInfo deviceInfo = new DeviceInfo();
                    deviceInfo.setSn("FF");
                    devlist.add(deviceInfo);
                } else {
                    // Each lamp is added at most once, because the inner loop breaks on its first
                    // matching name variant. Several lamps can still match the same spoken name.
                    for (int i = 0; i < SdkApplication.getInstance().lampDevices.size(); i++) {
                        List<String> nameList = TextMatcher.buildVariants(SdkApplication.getInstance().lampDevices.get(i).getName());
                        for (String name : nameList) {
                            if (le_name != null && le_name.equals(name)) {
                                devlist.add(SdkApplication.getInstance().lampDevices.get(i));
                                break;
                            }
                        }
                    }
                }
                // Exactly one match is sent as it is, with the status and value chosen from the
                // rule type.
                if (devlist.size() == 1) {
                    Logger2.error("LeRule返回结果：对象 ==1 个");
                    return LightController.applyDeviceStatus(devlist.get(0), getLeStatus(type), getParamValue(type, ruleItem.getParams()));
                } else if (devlist.size() > 1) {
                    Logger2.error("LeRule返回结果：对象超过1个");
                    try {
                        // Several matches are merged into one command: the first device is cloned
                        // and its Sn replaced by all Sn values joined with commas. For A1 and B2
                        // the buffer reads ",A1,B2", and substring(1) gives "A1,B2".
                        DeviceInfo newDevice = (DeviceInfo) devlist.get(0).clone();
                        StringBuffer sb = new StringBuffer();
                        for (DeviceInfo d : devlist) {
                            sb.append(",");
                            sb.append(d.getSn());
                        }
                        newDevice.setSn(sb.substring(1));
                        return LightController.applyDeviceStatus(newDevice, getLeStatus(type), getParamValue(type, ruleItem.getParams()));
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                        return 1000;
                    }
                } else {
                    return 1000;
                }
            } else if (type.contains("area_1_")) { //某区域某灯
                //先找到区域
                String le_area_name = ruleItem.getParams().get("le_area_name");
                // Placed before the plain area_ test because every area_1_ type also contains
                // area_ and would otherwise be handled there.
                String le_name = ruleItem.getParams().get("le_name");
                List<DeviceInfo> devlist = new ArrayList<>();
                for (int i = 0; i < SdkApplication.getInstance().scenes.size(); i++) {
                    // The area name must equal the scene name exactly, with no variants. Only the
                    // first equal area is searched, because of the break below.
                    if (le_area_name.equals(SdkApplication.getInstance().scenes.get(i).getName())) {
                        // For "所有灯", the area's first lamp is cloned, its type set to FF and its
                        // Sn set from joinLampSerials over all the area's lamps. An area with no
                        // lamps, or any exception, leaves devlist empty, which returns 1000.
                        if ((le_name != null && le_name.equals("所有灯"))) {
                            try {
                                if (SdkApplication.getInstance().scenes.get(i).getLampList().size() > 0) {
                                    DeviceInfo newDeviceInfo = (DeviceInfo) SdkApplication.getInstance().scenes.get(i).getLampList().get(0).clone();
                                    newDeviceInfo.setType("FF");
                                    newDeviceInfo.setSn(LightController.joinLampSerials(SdkApplication.getInstance().scenes.get(i).getLampList()));
                                    devlist.add(newDeviceInfo);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            //再在区域里面找到灯
                            for (DeviceInfo d : SdkApplication.getInstance().scenes.get(i).getLampList()) {
                                List<String> ls = TextMatcher.buildVariants(d.getName());
                                for (String s2 : ls) {
                                    if (le_name.equals(s2)) {
                                        devlist.add(d);
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
                if (devlist.size() == 1) {
                    return LightController.applyDeviceStatus(devlist.get(0), getLeStatus(type), getParamValue(type, ruleItem.getParams()));
                } else if (devlist.size() > 1) {
                    try {
                        DeviceInfo newDevice = (DeviceInfo) devlist.get(0).clone();
                        StringBuffer sb = new StringBuffer();
                        for (DeviceInfo d : devlist) {
                            sb.append(",");
                            sb.append(d.getSn());
                        }
                        newDevice.setSn(sb.substring(1));
                        return LightController.applyDeviceStatus(newDevice, getLeStatus(type), getParamValue(type, ruleItem.getParams()));
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                        return 1000;
                    }
                } else {
                    return 1000;
                }
            } else if (type.contains("area_")) {//某区域
                //先找到区域
                String le_area_name = ruleItem.getParams().get("le_area_name");
                // Here area names are matched through their variants; when several areas match,
                // only the first is sent.
                List<SceneInfo> devlist = new ArrayList<>();
                for (int i = 0; i < SdkApplication.getInstance().scenes.size(); i++) {
                    List<String> listName = TextMatcher.buildVariants(SdkApplication.getInstance().scenes.get(i).getName());
                    for (String s : listName) {
                        if (le_area_name.equals(s)) {
                            devlist.add(SdkApplication.getInstance().scenes.get(i));
                            break;
                        }
                    }
                }
                if (devlist.size() == 1) {
                    return LightController.applySceneStatusWithLevel(devlist.get(0), getLeStatus(type), getParamValue(type, ruleItem.getParams()));
                } else if (devlist.size() > 1) {
                    return LightController.applySceneStatusWithLevel(devlist.get(0), getLeStatus(type), getParamValue(type, ruleItem.getParams()));
                } else {
                    return 1000;
                }
            } else if (type.contains("scene_")) {
                String le_scene_name = ruleItem.getParams().get("le_scene_name");
                List<SceneInfo> devlist = new ArrayList<>();
                for (int i = 0; i < SdkApplication.getInstance().sceneCache.size(); i++) {
                    List<String> listStr = TextMatcher.buildVariants(SdkApplication.getInstance().sceneCache.get(i).getName());
                    for (String s : listStr) {
                        if (le_scene_name.equals(s)) {
                            devlist.add(SdkApplication.getInstance().sceneCache.get(i));
                            break;
                        }
                    }
                }
                // Only open-type scene commands with a current gateway replay stored codes, and
                // they do so before the scene itself is applied.
                if (devlist.size() > 0 && type.contains("open")) {
                    if (SdkApplication.instance.currentGateway != null) {
                        // The store key is the scene number, a dash and characters 8 to 15 of the
                        // gateway id, so the id needs at least 16 characters. A scene numbered 3
                        // gives "3-" followed by those eight characters.
                        List<YKinfo> ykList = SceneCodeStore.getInstance().getScene(devlist.get(0).getNum() + "-" + SdkApplication.instance.currentGateway.getId().substring(8, 16));
                        if (ykList != null && ykList.size() > 0) {
                            for (YKinfo yk : ykList) {
                                // Each stored entry with a non-empty save action executes its name
                                // followed by that action; entries without one are skipped.
                                if (yk.getSaveAction() != null && yk.getSaveAction().length() > 0) {
                                    CommandManager.getInstance().execute(yk.getName() + yk.getSaveAction());
                                }
                                // The 20 ms pause follows each entry only when the list holds more
                                // than one, which spaces out consecutive commands.
                                if (ykList.size() > 1) {
                                    SystemClock.sleep(20);
                                }
                            }
                        }
                    }
                }
                // Several matching scenes are treated like one, and the first is applied. Unlike
                // the area branch, no numeric value is passed.
                if (devlist.size() == 1) {
                    return LightController.applySceneStatus(devlist.get(0), getLeStatus(type));
                } else if (devlist.size() > 1) {
                    return LightController.applySceneStatus(devlist.get(0), getLeStatus(type));
                } else {
                    return 1000;
                }
            } else if (type.contains("fan_")) { //风扇
                List<DeviceInfo> devlist = new ArrayList<>();
                List<DeviceInfo> nameDevList = new ArrayList<>();
                String le_fan_name = ruleItem.getParams().get("le_fan_name");
                // Only devices of type "12" among lampDevices are considered. Each one goes into
                // nameDevList whether or not its name matches.
                for (int i = 0; i < SdkApplication.getInstance().lampDevices.size(); i++) {
                    if (SdkApplication.getInstance().lampDevices.get(i).getType().equals("12")) {
                        nameDevList.add(SdkApplication.getInstance().lampDevices.get(i));
                        List<String> nameList = TextMatcher.buildVariants(SdkApplication.getInstance().lampDevices.get(i).getName());
                        for (String name : nameList) {
                            if (le_fan_name.equals(name)) {
                                devlist.add(SdkApplication.getInstance().lampDevices.get(i));
                                break;
                            }
                        }
                    }
                }
                // A name match is preferred, taking the first if there are several. Without one,
                // the command goes to the only type-"12" device when exactly one exists. The fan
                // paths return 0 whatever FanCommand does.
                if (devlist.size() == 1) {
                    new FanCommand().handle(devlist.get(0), type, ruleItem.getParams());
                    return 0;
                } else if (devlist.size() > 1) {
                    new FanCommand().handle(devlist.get(0), type, ruleItem.getParams());
                    return 0;
                } else if (nameDevList.size() == 1) {
                    new FanCommand().handle(nameDevList.get(0), type, ruleItem.getParams());
                    return 0;
                } else {
                    return 1000;
                }
            } else if (type.contains("switch_")) {//开关
                List<DeviceInfo> devlist = new ArrayList<>();
                // Collects each switch that has a name variant equal to the le_switch_name param,
                // in list order.
                collectMatchingDevices("le_switch_name", SdkApplication.getInstance().switchDevices, devlist, ruleItem);

                if (devlist.size() == 1) {
                    DeviceInfo d = devlist.get(0);
                    // The status is set on the DeviceInfo from the shared switch list before
                    // sending, so the change stays on that object. Any other switch type is sent
                    // with the status it already has.
                    if (type.equals("switch_open")) {
                        d.setStatus("02");
                    } else if (type.equals("switch_close")) {
                        d.setStatus("01");
                    }
                    LanCommandSender.getInstance().sendDateCommand(d);
                    return 0;
                } else if (devlist.size() > 1) {
                    DeviceInfo d = devlist.get(0);
                    if (type.equals("switch_open")) {
                        d.setStatus("02");
                    } else if (type.equals("switch_close")) {
                        d.setStatus("01");
                    }
                    LanCommandSender.getInstance().sendDateCommand(d);
                    return 0;
                } else {
                    return 1000;
                }
            } else if (type.contains("curtain_")) {//窗帘
                List<DeviceInfo> devlist = new ArrayList<>();
                collectMatchingDevices("le_curtain_name", SdkApplication.getInstance().curtainDevices, devlist, ruleItem);

                if (devlist.size() == 1) {
                    DeviceInfo d = devlist.get(0);
                    if (type.equals("curtain_open")) {
                        d.setStatus("02");
                        d.setBrightness(1000);
                    } else if (type.equals("curtain_close")) {
                        d.setStatus("01");
                        d.setBrightness(1000);
                    } else if (type.equals("curtain_value")) {
                        d.setStatus("02");
                        d.setBrightness(getParamValue(type, ruleItem.getParams()));
                    }
                    LanCommandSender.getInstance().sendDateCommand(d);
                    return 0;
                } else if (devlist.size() > 1) {
                    DeviceInfo d = devlist.get(0);
                    if (type.equals("curtain_open")) {
                        d.setStatus("02");
                        d.setBrightness(1000);
                    } else if (type.equals("curtain_close")) {
                        d.setStatus("01");
                        d.setBrightness(100);
                    } else if (type.equals("curtain_value")) {
                        d.setStatus("02");
                        d.setBrightness(getParamValue(type, ruleItem.getParams()));
                    }
                    LanCommandSender.getInstance().sendDateCommand(d);
                    return 0;
                } else {
                    // With no name match, a home with exactly one curtain still receives the
                    // command; with zero or several curtains the result is 1000.
                    if (SdkApplication.getInstance().curtainDevices.size() == 1) {
                        DeviceInfo d = SdkApplication.getInstance().curtainDevices.get(0);
                        if (type.equals("curtain_open")) {
                            d.setStatus("02");
                            d.setBrightness(1000);
                        } else if (type.equals("curtain_close")) {
                            d.setStatus("01");
                            d.setBrightness(100);
                        } else if (type.equals("curtain_value")) {
                            d.setStatus("02");
                            d.setBrightness(getParamValue(type, ruleItem.getParams()));
                        }
                        LanCommandSender.getInstance().sendDateCommand(d);
                        return 0;
                    }
                    return 1000;
                }
            } else if (type.contains("socket_")) {//插座
                // Socket matching goes through the option names of switch devices rather than a
                // separate socket list. A null selection means no option matched.
                VoiceDeviceSelection selection = findSocketByName(ruleItem.getParams().get("le_socket_name"));
                if (selection == null) {
                    return 1000;
                }
                // A command is sent only when buildControlCommandIf returns a non-empty string. A
                // socket type other than open or close returns 0 without sending.
                String controlCommand = null;
                if (type.equals("socket_open")) {
                    controlCommand = DeviceCommandUtil.buildControlCommandIf(selection.getDevice(), selection.getSelectedIndex(), true);
                    if (controlCommand != null && controlCommand.length() > 0) {
                        LanCommandSender.getInstance().buildRawCommand(selection.getDevice(), controlCommand);
                    }
                } else if (type.equals("socket_close")) {
                    controlCommand = DeviceCommandUtil.buildControlCommandIf(selection.getDevice(), selection.getSelectedIndex(), false);
                    if (controlCommand != null && controlCommand.length() > 0) {
                        LanCommandSender.getInstance().buildRawCommand(selection.getDevice(), controlCommand);
                    }
                }
                return 0;
            }
            // Reached by a type that contains none of the prefixes above; it returns 0 with
            // nothing sent.
            return 0;
        } else {
            return 1000;
        }
    }

    /**
     * Picks the numeric argument by type. Rgb types convert the lamp_rgb param to a color, and
     * value types look up the num param in RuleManager.numberValues. Any other type looks up the
     * type itself, giving 0 when there is no entry.
     */
    private static int getParamValue(String type, Map<String, String> params) {
        if (type.contains("rgb")) {
            String rgb = params.get("lamp_rgb");
            return colorToRgb(rgb);
        } else if (type.contains("value")) {
            return RuleManager.getInstance().numberValues.get(params.get("num"));
        } else {
            if (RuleManager.getInstance().numberValues.get(type) == null) {
                return 0;
            }
            return RuleManager.getInstance().numberValues.get(type);
        }
    }

    /**
     * Builds one selection per switch device, titled with its Sn and holding its option names. The
     * list is rebuilt on every call, so it follows the current switch list.
     */
    private static ArrayList<VoiceDeviceSelection> buildSocketList() {
        ArrayList<VoiceDeviceSelection> result = new ArrayList<VoiceDeviceSelection>();
        for (int i = 0; i < SdkApplication.getInstance().switchDevices.size(); i++) {
            DeviceInfo device = SdkApplication.getInstance().switchDevices.get(i);

            ArrayList<String> options = DeviceCommandUtil.getDeviceNamesOrEmpty(device);

            VoiceDeviceSelection select = new VoiceDeviceSelection();
            select.setTitle(device.getSn());
            select.setDevice(device);
            select.setOptions(options);
            result.add(select);
        }
        return result;
    }

    /**
     * Adds to target every source item with a name variant equal to the param under key. The break
     * keeps an item from being added twice when several of its variants match. target is a raw
     * List, so it can receive any LeBaseInfo subtype.
     */
    private static void collectMatchingDevices(String key, List<? extends LeBaseInfo> source, List target, RuleItem ruleItem) {
        String alias = ruleItem.getParams().get(key);
        for (int i = 0; i < source.size(); i++) {
            List<String> nameList = TextMatcher.buildVariants(source.get(i).getName());
            for (String name : nameList) {
                if (alias.equals(name)) {
                    target.add(source.get(i));
                    break;
                }
            }
        }
    }

    /**
     * Returns the LE_Status mapped to the exact type string in RuleManager.statusValues, or null
     * when the type has no entry.
     */
    private static LE_Status getLeStatus(String type) {
        return RuleManager.getInstance().statusValues.get(type);
    }

    /**
     * Scans switches and their options in order and returns the first whose option name has a
     * variant equal to voiceName, recording that option's index as the selected index. Returns
     * null when nothing matches.
     */
    private static VoiceDeviceSelection findSocketByName(String voiceName) {
        ArrayList<VoiceDeviceSelection> sockets = buildSocketList();
        for (int i = 0; i < sockets.size(); i++) {
            VoiceDeviceSelection socket = sockets.get(i);
            for (int j = 0; j < socket.getOptions().size(); j++) {
                String socketName = socket.getOptions().get(j);
                // Options named "unKown" are skipped and can never be matched by a spoken name.
                if (socketName.equals("unKown")) {
                    continue;
                }
                List<String> nameList = TextMatcher.buildVariants(socketName, false);
                for (String name : nameList) {
                    if (voiceName.equals(name)) {
                        socket.setSelectedIndex(j);
                        return socket;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Tests color characters in a fixed order and returns the first match as a 0xRRGGBB value, or
     * 0 when none is present. Because 红 is tested first, "橙红" returns 0xFF0000 rather than the 橙
     * value.
     */
    private static int colorToRgb(String color) {
        if (color.contains("红")) {
            return 0xFF0000;
        } else if (color.contains("橙")) {
            return 0xFF7F00;
        } else if (color.contains("黄")) {
            return 0xFFFF00;
        } else if (color.contains("绿")) {
            return 0x00FF00;
        } else if (color.contains("蓝")) {
            return 0x0000FF;
        } else if (color.contains("青")) {
            return 0x00FFFF;
        } else if (color.contains("紫")) {
            return 0x8B00FF;
        }
        return 0x000000;
    }
}

/*
 * Turns recognized spoken text into device commands through two static entry points. func converts
 * the text to toneless pinyin and resolves a target: every lamp, a named lamp, switch, curtain,
 * scene or area, a switch button, or the last controlled target. It then tries a spoken brightness
 * percentage, then the ordered command rules built by init, and finally colour words. funcNew
 * instead asks RuleManager for a matching rule group, ranks its rules, and dispatches the first by
 * its type prefix to LightController, LanCommandSender, FanCommand or a raw switch command. Both
 * read device, scene and area lists from SdkApplication, and func keeps state between calls in
 * rulelList and lastControlInfo.
 */
package cn.calvito.voice.utils;

import android.os.SystemClock;

import app.pinyin.PinyinConverter;
import app.pinyin.ToneType;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.entity.LeBaseInfo;
import cn.calvito.le_android_sdk.entity.SceneInfo;
import cn.calvito.le_android_sdk.protocol.CommandUtils;
import cn.calvito.le_android_sdk.protocol.FanCommand;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.le_android_sdk.old.CommandDispatcher;
import cn.calvito.le_android_sdk.old.Device;
import cn.calvito.le_android_sdk.old.LE_Control_Type;
import cn.calvito.le_android_sdk.old.LE_Status;
import cn.calvito.le_android_sdk.old.LightController;
import cn.calvito.voice.model.BaseVoiceCommand;
import cn.calvito.voice.model.VoiceDeviceSelection;
import cn.calvito.voice.command.BrightenCommand;
import cn.calvito.voice.command.CoolWhiteCommand;
import cn.calvito.voice.command.DimCommand;
import cn.calvito.voice.command.GatewayStatusCommand;
import cn.calvito.voice.command.MaxBrightnessCommand;
import cn.calvito.voice.command.MinBrightnessCommand;
import cn.calvito.voice.command.NeutralWhiteCommand;
import cn.calvito.voice.command.RefreshDevicesCommand;
import cn.calvito.voice.command.TurnOffCommand;
import cn.calvito.voice.command.TurnOnCommand;
import cn.calvito.voice.command.WarmWhiteCommand;
import cn.calvito.voice.rule.RuleGroup;
import cn.calvito.voice.rule.RuleItem;
import cn.calvito.voice.rule.RuleManager;

import com.google.gson.Gson;
import com.calvito.lskj_base.text.TextMatcher;
import com.calvito.lskj_base.helper.DeviceCommandUtil;
import com.calvito.lskj_base.yk.command.CommandManager;
import com.calvito.lskj_base.yk.scene.SceneCodeStore;
import com.calvito.lskj_base.yk.scene.YKinfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoiceControl {
    /**
     * Ordered command rules, filled by init on the first func call while empty; func takes the
     * first rule that matches, so list order decides between overlapping rules.
     */
    private static List<BaseVoiceCommand> rulelList = new ArrayList<>();
    /**
     * Optional callback set through setDataWatchListener; func calls it only when the matched rule
     * has requiresGateway set.
     */
    private static DataWatchListener dataWatchListener;
    /**
     * Target of the last successful func command, reused when a later command names no device.
     * saveBaseInfo writes it and leaves it null for scenes. It is public and static, so every
     * caller shares it.
     */
    public static Device lastControlInfo = null;

    /**
     * Hook that func fires before running a rule that needs the gateway.
     */
    public interface DataWatchListener {
        void addDataWatcher();
    }

    /**
     * Spells out isolated single digits in a pinyin name so it can match the pinyin of spoken
     * numbers. Digit runs are collected, each run of exactly one digit goes to
     * replaceNumberToPinYin, and longer runs stay as digits. For example "ke ting 2 hao" becomes
     * "ke ting er hao", while "deng 12" is left as is. The check after the loop handles a digit
     * run that ends the string.
     */
    private static String checkNameWithNumbers(String string) {
        String content = "";
        String result = string;
        int lastIndex = -1;
        for (int i = 0; i < string.length(); i++) {
            if (string.charAt(i) >= '0' && string.charAt(i) <= '9') {
                content += string.charAt(i);
                lastIndex = i;
            } else {
                // A non-digit closes the current run; only a one-digit run is replaced before the
                // buffer and index are reset.
                if (lastIndex != -1) {
                    if (content.length() == 1) {
                        result = replaceNumberToPinYin(result, content);
                    }
                    content = "";
                    lastIndex = -1;
                }
            }
        }
        if (!"".equals(content) && content.length() == 1) {
            result = replaceNumberToPinYin(result, content);
        }
        return result;
    }

    /**
     * Sends an RGB command for the first colour word found in the raw Chinese text, checked in the
     * order below, and returns the sendCommand result. With no colour word nothing is sent and
     * 1000 comes back, which func uses to decide whether to remember the target.
     */
    private static int colorSelect(String text, Device device) {
        int result = 1000;// 未匹配到颜色时返回 1000
        if (text.contains("红色")) {
            result = CommandDispatcher.sendCommand(device, LE_Status.RGB, 0xff0000);
        } else if (text.contains("橙色")) {
            result = CommandDispatcher.sendCommand(device, LE_Status.RGB, 0xff8000);
        } else if (text.contains("黄色")) {
            result = CommandDispatcher.sendCommand(device, LE_Status.RGB, 0xffff00);
        } else if (text.contains("绿色")) {
            result = CommandDispatcher.sendCommand(device, LE_Status.RGB, 0x00ff00);
        } else if (text.contains("蓝色")) {
            result = CommandDispatcher.sendCommand(device, LE_Status.RGB, 0x0000ff);
        } else if (text.contains("青色")) {
            result = CommandDispatcher.sendCommand(device, LE_Status.RGB, 0x00ffff);
        } else if (text.contains("紫色")) {
            result = CommandDispatcher.sendCommand(device, LE_Status.RGB, 0x8b00ff);
        }
        return result;
    }

    /**
     * Finds the switch button whose name, in any TextMatcher.buildVariants form, equals the given
     * name exactly; the socket branch of funcNew uses it. Options named "unKown" are skipped. The
     * first switch and button in list order win, and the button index is stored in the returned
     * selection for DeviceCommandUtil.
     */
    private static VoiceDeviceSelection findLeTouchSwitchBean(String command) {
        ArrayList<VoiceDeviceSelection> touchSwitchList = getTouchSwitchList();
        for (int i = 0; i < touchSwitchList.size(); i++) {
            VoiceDeviceSelection voiceDeviceSelection = touchSwitchList.get(i);
            for (int j = 0; j < voiceDeviceSelection.getOptions().size(); j++) {
                String option = voiceDeviceSelection.getOptions().get(j);
                if (option.equals("unKown")) continue;
                List<String> keywords = TextMatcher.buildVariants(option);
                for (String keyword : keywords) {
                    if (command.equals(keyword)) {
                        // 该按钮
                        voiceDeviceSelection.setSelectedIndex(j);
                        return voiceDeviceSelection;
                    }
                }
            }
        }
        return null;
    }


    /**
     * Resolves a target from a pinyin command by trying lamps, then switches, then curtains
     * through getTargetDeviceFromType, then scenes from sceneCache and finally areas from scenes.
     * Scenes and areas match when their pinyin name is a substring of the command. The first
     * category with a hit wins, so a lamp name takes precedence over a scene or area with
     * overlapping wording. Returns null when nothing matches.
     */
    private static Device findSnByName(String command) {
        Device result = null;
        result = getTargetDeviceFromType(command, SdkApplication.getInstance().lampDevices, LE_Control_Type.lamp);
        if (result != null) return result;
        result = getTargetDeviceFromType(command, SdkApplication.getInstance().switchDevices, LE_Control_Type.switch_box);
        if (result != null) return result;
        result = getTargetDeviceFromType(command, SdkApplication.getInstance().curtainDevices, LE_Control_Type.curtain);
        if (result != null) return result;
        // Scene and area names are compared as plain toneless pinyin, without the leading-digit
        // stripping and digit spelling used for devices.
        for (SceneInfo sceneInfo : SdkApplication.getInstance().sceneCache) {
            String pinYinName = PinyinConverter.convert(sceneInfo.getName()," ", ToneType.WITHOUT_TONE);
            if (command.contains(pinYinName)) {
                result = new Device(sceneInfo.getNum(), sceneInfo.getName(), LE_Control_Type.scene);
                return result;
            }
        }
        for (SceneInfo areaInfo : SdkApplication.getInstance().scenes) {
            String pinYinName =PinyinConverter.convert(areaInfo.getName()," ", ToneType.WITHOUT_TONE);
            if (command.contains(pinYinName)) {
                result = new Device(areaInfo.getNum(), areaInfo.getName(), LE_Control_Type.area);
                return result;
            }
        }
        return result;
    }

    /**
     * A looser version of findLeTouchSwitchBean. Each button name has a leading digit stripped, is
     * converted to toneless pinyin and has single digits spelled out, then is looked for as a
     * substring of the pinyin command. The selections come fresh from getTouchSwitchList, so
     * setting the index does not affect other calls.
     */
    private static VoiceDeviceSelection findTouchSwitchBean(String command) {
        ArrayList<VoiceDeviceSelection> touchSwitchList = getTouchSwitchList();
        for (int i = 0; i < touchSwitchList.size(); i++) {
            VoiceDeviceSelection voiceDeviceSelection = touchSwitchList.get(i);
            for (int j = 0; j < voiceDeviceSelection.getOptions().size(); j++) {
                String option = voiceDeviceSelection.getOptions().get(j);
                if (option.equals("unKown")) continue;
                String pinYinOption = PinyinConverter.convert(CommandUtils.stripLeadingDigit(option)," ", ToneType.WITHOUT_TONE);
                String pinYinOption2 = checkNameWithNumbers(pinYinOption);
                if (command.contains(pinYinOption2)) {
                    // 该按钮
                    voiceDeviceSelection.setSelectedIndex(j);
                    return voiceDeviceSelection;
                }
            }
        }
        return null;
    }

    /**
     * Older entry point that interprets a sentence and returns an int status. It gives 2000 or
     * 2001 for the two fixed phrases and 0 after a button, brightness or rule command. It returns
     * 1000 when a target was found but neither a rule nor a colour word matched, and -1 when there
     * is no rule and no target. A spoken brightness percentage is tried first, then the ordered
     * rules, then colour words.
     */
    public static int func(String command) {
        Device baseinfo = null;
        int result;
        // Rules are built lazily here, so the first call pays for init; later calls see a
        // non-empty list and skip it.
        if (rulelList.size() == 0) {
            init();
        }
        // These two phrases are answered before any device lookup, with fixed codes and no command
        // sent.
        if (command.contains("暖一点")) {
            return 2000;
        }
        if (command.contains("冷一点")) {
            return 2001;
        }
        // The text becomes toneless, space-separated pinyin so that similar-sounding variants can
        // be matched. The chained replaces fold several syllables into "deng", and one phrase into
        // "suo you deng", before the name lookup.
        String convert = PinyinConverter.convert(command, " ", ToneType.WITHOUT_TONE);
        convert = convert.replace("shuo yao dang", "suo you deng").replace("dang", "deng").replace("dan", "deng").replace("don", "deng").replace("dong", "deng");
        // Phrases for all, and a bare two-character on or off command, target every lamp through a
        // synthetic Device with id "FF". The length check keeps longer sentences that merely
        // contain those syllables on the named-device path.
        if (convert.contains("suo you deng") || convert.contains("quan bu") || convert.contains("suo you") || (convert.contains("kai deng") && command.length() == 2) || (convert.contains("guan deng") && command.length() == 2)) {
            baseinfo = new Device();
            baseinfo.setMac("所有灯");
            baseinfo.setId("FF");
            baseinfo.setType(LE_Control_Type.lamp);
        } else {
            baseinfo = findSnByName(convert);
            if (baseinfo != null) {
                // The getMac() text of the match is replaced by "X" in the raw command, so it
                // cannot feed the keyword, brightness and colour checks that later run on command.
                if (command.contains(baseinfo.getMac())) {
                    command = command.replace(baseinfo.getMac(), "X");
                }
            }
            if (null == baseinfo) {
                // With no named device, a switch button name is tried. A hit sends the button
                // command at once and returns 0, skipping the rules and leaving lastControlInfo
                // unchanged.
                VoiceDeviceSelection firstBean = findTouchSwitchBean(convert);

                if (firstBean != null) {
                    String cmd = DeviceCommandUtil.buildControlCommand(firstBean.getDevice(), firstBean.getSelectedIndex());
                    LanCommandSender.getInstance().buildRawCommand(firstBean.getDevice(), cmd);
                    return 0;
                }

            }
            if (null == baseinfo) {
                // Still nothing named: fall back to the previously controlled target so that a
                // follow-up command applies to it.
                if (lastControlInfo != null) {
                    baseinfo = lastControlInfo;
                }
            }
        }

        BaseVoiceCommand baseVoiceCommand = null;
        if (baseinfo != null) {
            // Scenes are not remembered. Any command lacking the off character is rewritten to
            // "打开" plus the scene's getMac() value, so the rules see an explicit open request.
            if (baseinfo.getType() == LE_Control_Type.scene) {
                if (!command.contains("关")) {
                    command = "打开" + baseinfo.getMac();
                }
                lastControlInfo = null;
            }
        }
        if (baseinfo != null) {
            // Spoken percentage brightness is handled ahead of the rules, for non-scene targets
            // only. The longer hundred-percent phrases are replaced before the one-percent phrase,
            // since replacing that first would leave a stray character from the longer phrase.
            // isNumeric only checks that some digit exists.
            if (baseinfo.getType() != LE_Control_Type.scene) {
                // 如果用户说亮度多少，那就根据等的状态进行转化为指令
                String newCommand = command.replace("百分之一百", "100%").replace("百分之百", "100%").replace("百分之一", "1%");
                // Digits are read backwards from the first '%' until a non-digit, so "亮度50%"
                // yields "50" and, after the factor of 10 below, a brightness of 500. If no digit
                // directly precedes '%', Integer.valueOf throws, the catch logs it, and the
                // command falls through to the rules.
                if (newCommand.contains("亮度") && isNumeric(newCommand) && newCommand.contains("%")) {
                    String result_brightness = "";
                    int size = newCommand.indexOf("%");
                    if (size != -1) {
                        for (int i = size - 1; i >= 0; i--) {
                            char thisChar = newCommand.charAt(i);
                            if (Character.isDigit(thisChar)) {
                                result_brightness = newCommand.charAt(i) + result_brightness;
                            } else {
                                break;
                            }
                        }
                    }
                    try {
                        int brightness = Integer.valueOf(result_brightness);
                        if (baseinfo.getType() == LE_Control_Type.lamp) {
                            // The all-lamps target sends a single brightness command with sn and
                            // type "FF" instead of looping over lamps.
                            if (baseinfo.getId().equals("FF")) {
                                DeviceInfo deviceInfo = new DeviceInfo();
                                deviceInfo.setSn("FF");
                                deviceInfo.setType("FF");
                                deviceInfo.setBrightness(10 * brightness);
                                LanCommandSender.getInstance().sendBrightnessCommand(deviceInfo);
                                saveBaseInfo(baseinfo);
                                return 0;
                            }
                            // Otherwise the cached lamp with the same sn gets the new brightness
                            // and is sent. If none matches, execution continues to the rule
                            // matching below.
                            for (int i = 0; i < SdkApplication.getInstance().lampDevices.size(); i++) {
                                DeviceInfo deviceInfo = SdkApplication.getInstance().lampDevices.get(i);
                                if (deviceInfo.getSn().equals(baseinfo.getId())) {
                                    deviceInfo.setBrightness(10 * brightness);
                                    LanCommandSender.getInstance().sendBrightnessCommand(deviceInfo);
                                    saveBaseInfo(baseinfo);
                                    return 0;
                                }
                            }
                        } else if (baseinfo.getType() == LE_Control_Type.area) {
                            // An area target sends one command addressed to the comma-separated
                            // lamp numbers from getListNumsByNums, so lampNumS "0103" becomes
                            // "01,03".
                            for (SceneInfo sceneInfo : SdkApplication.getInstance().scenes) {
                                if (sceneInfo.getNum().equals(baseinfo.getId())) {
                                    DeviceInfo deviceInfo = new DeviceInfo();
                                    deviceInfo.setSn(getListNumsByNums(sceneInfo.getLampNumS()));
                                    deviceInfo.setType("FF");
                                    deviceInfo.setBrightness(10 * brightness);
                                    LanCommandSender.getInstance().sendBrightnessCommand(deviceInfo);
                                    saveBaseInfo(baseinfo);
                                    return 0;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The pinyin is recomputed because command may have been rewritten above, with the name
        // replaced by "X" or the scene open text.
        convert = PinyinConverter.convert(command, " ", ToneType.WITHOUT_TONE);
        convert = convert.replace("shuo yao dang", "suo you deng").replace("dang", "deng").replace("dan", "deng").replace("don", "deng").replace("dong", "deng");
        // Keyword matching on the raw text runs over the whole list before pattern matching on
        // pinyin, and in each pass the first rule in init order wins.
        for (BaseVoiceCommand voiceCommand : rulelList) {
            if (voiceCommand.containsKeyword(command)) {
                baseVoiceCommand = voiceCommand;
                break;
            }
        }
        if (baseVoiceCommand == null) {
            for (BaseVoiceCommand voiceCommand : rulelList) {
                if (voiceCommand.matchesPattern(convert)) {
                    baseVoiceCommand = voiceCommand;
                    break;
                }
            }
        }
        if (baseVoiceCommand != null) {
            // The listener fires before the target check, so it is called even when the command
            // then fails for lack of a target.
            if (baseVoiceCommand.requiresGateway) {
                if (null != dataWatchListener) {
                    dataWatchListener.addDataWatcher();
                }
            }
            // A rule without a target returns that rule's own failure code; otherwise the target
            // is remembered and the rule runs on it.
            if (baseinfo == null) {
                return baseVoiceCommand.getFailureCode();
            }
            saveBaseInfo(baseinfo);
            return baseVoiceCommand.execute(baseinfo);
        } else {
            // No rule matched. With a target, a colour word is tried, and the target is remembered
            // only if a colour command was actually sent.
            if (baseinfo != null) {
                result = colorSelect(command, baseinfo);
                if (result != 1000) {
                    // 颜色替换的时候
                    saveBaseInfo(baseinfo);
                }
                return result;
            }
        }
        //没办法  其它的也搞不定了
        return -1;
    }

    /**
     * Remembers the target for later commands without a device name; scenes clear the memory, so
     * func never falls back to a scene.
     */
    private static void saveBaseInfo(Device baseinfo) {
        if (baseinfo.getType() == LE_Control_Type.scene) {
            lastControlInfo = null;
        } else {
            lastControlInfo = baseinfo;
        }
    }

    /**
     * Registers the single listener; a later call replaces the previous one, and null turns the
     * callback off.
     */
    public static void setDataWatchListener(DataWatchListener watchListener) {
        dataWatchListener = watchListener;
    }

    /**
     * Replaces the one-digit string begin with its toneless pinyin syllable from the map, so "3"
     * becomes "san". String.replace changes every occurrence of that digit in command, not only
     * the run that triggered the call. If begin does not parse as an int, the error is logged and
     * command is returned unchanged.
     */
    private static String replaceNumberToPinYin(String command, String begin) {
        HashMap<Integer, String> numMap = new HashMap<>();
        numMap.put(0, "ling");
        numMap.put(1, "yi");
        numMap.put(2, "er");
        numMap.put(3, "san");
        numMap.put(4, "si");
        numMap.put(5, "wu");
        numMap.put(6, "liu");
        numMap.put(7, "qi");
        numMap.put(8, "ba");
        numMap.put(9, "jiu");
        try {
            int num = Integer.valueOf(begin);
            if (numMap.containsKey(num)) {
                return command.replace(begin, numMap.get(num));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * Returns true as soon as any character is an ASCII digit, so "亮度50%" is true and text with no
     * digit is false.
     */
    public static boolean isNumeric(String numStr) {
        char[] chars = numStr.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= 48 && chars[i] <= 57) {
                return true;
            }
        }
        return false;
    }

    /**
     * Splits a string of two-character numbers into a comma-separated list, so "010203" becomes
     * "01,02,03". An odd trailing character is dropped.
     */
    public static String getListNumsByNums(String nums) {
        String listNum = "";
        for (int i = 0; i < (nums.length() / 2); i++) {
            if (listNum.equals("")) {
                listNum = nums.substring(i * 2, i * 2 + 2);
            } else {
                listNum = listNum + "," + nums.substring(i * 2, i * 2 + 2);
            }
        }
        return listNum;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 普通命令新方案
    public static int funcNew(String command) {
        // 首先去除所有的逗号 语音可能识别为逗号是中文的 也可能是英文的
        command = command.replace("，", "").replace(",", "");
        // Newer entry point. Commas are stripped first, then RuleManager returns the rule group
        // for the text, and only the first rule after ranking is executed, dispatched by the
        // prefix of its type. 1000 is returned when there is no group, no rule or no target.
        // Otherwise the result is 0 or the LightController result.
        RuleGroup group = RuleManager.getInstance().findGroup(command);
        if (group == null) return 1000;
        if (group.getRules() == null) return 1000;
        if (group.getRules().size() == 0) return 1000;
        // With several candidate rules, they are ranked so the most specific comes first. The
        // comparator puts a rule with more params ahead. At equal count, the rule whose first key
        // containing "name" has the longer value goes first, and null rules sort to the front. The
        // sorted copy is written back with setRules, so the group keeps this order for later
        // calls.
        if (group.getRules().size() > 1) {
            // 优化等的规则，把名称关键词最长的放到第一位
            List<RuleItem> list = new ArrayList<>();
            list.addAll(group.getRules());
            // If the sort throws, the catch logs it and the group keeps its previous order; the
            // command still goes on with the first rule.
            try {
                Collections.sort(list, new Comparator<RuleItem>() {
                    @Override
                    public int compare(RuleItem o1, RuleItem o2) {
                        if (o1 == null && o2 == null)
                            return 0;
                        else if (o1 == null)
                            return -1;
                        if (o2 == null)
                            return 1;
                        if (o1.getParams().size() > o2.getParams().size()) return -1;
                        else if (o1.getParams().size() == o2.getParams().size()) {
                            String o1Name = "";
                            String o2Name = "";
                            List<String> v = new ArrayList<>(o1.getParams().keySet());
                            List<String> v2 = new ArrayList<>(o2.getParams().keySet());
                            for (String s : v) {
                                if (s.contains("name")) {
                                    o1Name = o1.getParams().get(s);
                                    break;
                                }
                            }
                            for (String s : v2) {
                                if (s.contains("name")) {
                                    o2Name = o2.getParams().get(s);
                                    break;
                                }
                            }
                            if (o1Name == null && o2Name == null) return 0;
                            if (o1Name == null) return -1;
                            if (o2Name == null) return 1;
                            if (o1Name.length() > o2Name.length()) return -1;
                            if (o1Name.length() == o2Name.length()) return 1;
                        }
                        return 0;
                    }
                });
                group.setRules(list);
                Logger2.error("new list：" + new Gson().toJson(group.getRules()));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        //至少有一条规则，我们拿第一条规则进行操作，进行处理。
        RuleItem ruleItem = group.getRules().get(0);
        // A null rule, which the comparator sorts to the front, ends the command with 1000.
        if (ruleItem == null) return 1000;
        // The branches test the type with contains, so "area_1_" has to be checked before the
        // broader "area_", and each branch is tried in the order below.
        String action = ruleItem.getType();
        if (action.contains("lamp_")) {
            String le_name = ruleItem.getParams().get("le_name");
            List<DeviceInfo> lampInfos = new ArrayList<>();
            // The all-lamps name, or a "lamp_all" type, addresses every lamp with sn "FF".
            // Otherwise each cached lamp with a TextMatcher name variant equal to le_name is
            // collected.
            if (le_name != null && le_name.equals("所有灯") || action.contains("lamp_all")) {
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.setSn("FF");
                lampInfos.add(deviceInfo);
            } else {
                for (int i = 0; i < SdkApplication.getInstance().lampDevices.size(); i++) {
                    List<String> v = TextMatcher.buildVariants(SdkApplication.getInstance().lampDevices.get(i).getName());
                    for (String s : v) {
                        if (le_name.equals(s)) {
                            lampInfos.add(SdkApplication.getInstance().lampDevices.get(i));
                            break;
                        }
                    }
                }
            }
            // A single match is controlled directly; several are sent as one command whose sn is
            // the comma-joined serials, such as "01,03".
            if (lampInfos.size() == 1) {
                return LightController.applyDeviceStatus(lampInfos.get(0), getSdkAction(action), getSdkValue(action, ruleItem.getParams()));
            } else if (lampInfos.size() > 1) {
                try {
                    // The joined sn is set on a clone of the first match rather than on the cached
                    // lamp itself; if cloning fails the command returns 1000.
                    DeviceInfo deviceControlInfo = (DeviceInfo) lampInfos.get(0).clone();
                    StringBuffer listNum = new StringBuffer();
                    for (DeviceInfo deviceInfo : lampInfos) {
                        listNum.append(",");
                        listNum.append(deviceInfo.getSn());
                    }
                    // substring(1) drops the comma added before the first serial.
                    deviceControlInfo.setSn(listNum.substring(1));
                    return LightController.applyDeviceStatus(deviceControlInfo, getSdkAction(action), getSdkValue(action, ruleItem.getParams()));
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                    return 1000;
                }
            } else {
                return 1000;
            }
        } else if (action.contains("area_1_")) {
            //指定区域 上的个体
            String le_area_name = ruleItem.getParams().get("le_area_name");
            // A lamp inside a named area: the area is found by exact name, without variants, and
            // the loop stops at the first area with that name.
            String le_name = ruleItem.getParams().get("le_name");
            List<DeviceInfo> lampInfos = new ArrayList<>();
            for (int i = 0; i < SdkApplication.getInstance().scenes.size(); i++) {
                if (le_area_name.equals(SdkApplication.getInstance().scenes.get(i).getName())) {
                    // The all-lamps name addresses the area's whole lamp list as one joined sn
                    // with type "FF"; otherwise lamps in that area are matched by name variants.
                    if (le_name != null && le_name.equals("所有灯")) {
                        DeviceInfo deviceInfo = new DeviceInfo();
                        deviceInfo.setType("FF");
                        deviceInfo.setSn(LightController.joinLampSerials(SdkApplication.getInstance().scenes.get(i).getLampList()));
                        lampInfos.add(deviceInfo);
                    } else {
                        List<DeviceInfo> arealampList = SdkApplication.getInstance().scenes.get(i).getLampList();
                        for (DeviceInfo deviceInfo : arealampList) {
                            List<String> v = TextMatcher.buildVariants(deviceInfo.getName());
                            for (String s : v) {
                                if (le_name.equals(s)) {
                                    lampInfos.add(deviceInfo);
                                    break;
                                }
                            }
                        }
                    }
                    break;
                }
            }
            // Same single or joined-serial dispatch as the lamp branch, limited to the lamps of
            // the chosen area.
            if (lampInfos.size() == 1) {
                return LightController.applyDeviceStatus(lampInfos.get(0), getSdkAction(action), getSdkValue(action, ruleItem.getParams()));
            } else if (lampInfos.size() > 1) {
                try {
                    DeviceInfo deviceControlInfo = (DeviceInfo) lampInfos.get(0).clone();
                    StringBuffer listNum = new StringBuffer();
                    for (DeviceInfo deviceInfo : lampInfos) {
                        listNum.append(",");
                        listNum.append(deviceInfo.getSn());
                    }
                    deviceControlInfo.setSn(listNum.substring(1));
                    return LightController.applyDeviceStatus(deviceControlInfo, getSdkAction(action), getSdkValue(action, ruleItem.getParams()));
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                    return 1000;
                }
            } else {
                return 1000;
            }
        } else if (action.contains("area_")) {
            //指定区域。
            String le_area_name = ruleItem.getParams().get("le_area_name");
            // Whole-area control matches areas by name variants; when several match, only the
            // first in list order is controlled.
            List<SceneInfo> areaInfos = new ArrayList<>();
            for (int i = 0; i < SdkApplication.getInstance().scenes.size(); i++) {
                List<String> v = TextMatcher.buildVariants(SdkApplication.getInstance().scenes.get(i).getName());
                for (String s : v) {
                    if (le_area_name.equals(s)) {
                        areaInfos.add(SdkApplication.getInstance().scenes.get(i));
                        break;
                    }
                }
            }
            if (areaInfos.size() == 1) {
                return LightController.applySceneStatusWithLevel(areaInfos.get(0), getSdkAction(action), getSdkValue(action, ruleItem.getParams()));
            } else if (areaInfos.size() > 1) {
                return LightController.applySceneStatusWithLevel(areaInfos.get(0), getSdkAction(action), getSdkValue(action, ruleItem.getParams()));
            } else {
                return 1000;
            }
        } else if (action.contains("scene_")) {
            // Scenes are matched by name variants in sceneCache; with several matches the first is
            // used.
            String sceneName = ruleItem.getParams().get("le_scene_name");
            List<SceneInfo> sceneInfos = new ArrayList<>();
            for (int i = 0; i < SdkApplication.getInstance().sceneCache.size(); i++) {
                List<String> v = TextMatcher.buildVariants(SdkApplication.getInstance().sceneCache.get(i).getName());
                for (String s : v) {
                    if (sceneName.equals(s)) {
                        sceneInfos.add(SdkApplication.getInstance().sceneCache.get(i));
                        break;
                    }
                }
            }
            // 打开场景时同时发送该场景保存的遥控码
            if (sceneInfos.size() > 0 && action.contains("open")) {
                // For an open request, the remote codes stored for the scene are replayed first,
                // and nothing is replayed without a current gateway. The store key is the scene
                // number, "-", and characters 8 to 15 of the current gateway id, so that id needs
                // at least 16 characters.
                if (SdkApplication.instance.currentGateway != null) {
                    String yk_id = SdkApplication.instance.currentGateway.getId().substring(8, 16);
                    List<YKinfo> ykSdkCodeInfos = SceneCodeStore.getInstance().getScene(sceneInfos.get(0).getNum() + "-" + yk_id);
                    if (ykSdkCodeInfos != null && ykSdkCodeInfos.size() > 0) {
                        for (YKinfo ykinfo : ykSdkCodeInfos) {
                            // Only entries with a non-empty saved action are executed, as the name
                            // followed by that action.
                            if (ykinfo.getSaveAction() != null && ykinfo.getSaveAction().length() > 0) {
                                CommandManager.getInstance().execute(ykinfo.getName() + ykinfo.getSaveAction());
                            }
                            //如果有多条, 则进行延时
                            if (ykSdkCodeInfos.size() > 1) {
                                // With more than one code, the calling thread sleeps 20 ms after
                                // each entry, so a scene with 5 codes blocks for about 100 ms.
                                SystemClock.sleep(20);
                            }
                        }
                    }
                }
            }
            // The scene status is applied after the codes, using the first matched scene even when
            // several match.
            if (sceneInfos.size() == 1) {
                return LightController.applySceneStatus(sceneInfos.get(0), getSdkAction(action));
            } else if (sceneInfos.size() > 1) {
                return LightController.applySceneStatus(sceneInfos.get(0), getSdkAction(action));
            } else {
                return 1000;
            }
        } else if (action.contains("fan_")) {
            // 风扇处理
            List<DeviceInfo> fans = new ArrayList<>();
            // Only cached lamp devices of type "12" take part. All of them go into lampFans, and
            // those with a name variant equal to le_fan_name also go into fans.
            List<DeviceInfo> lampFans = new ArrayList<>();
            String name1 = ruleItem.getParams().get("le_fan_name");
            for (int i = 0; i < SdkApplication.getInstance().lampDevices.size(); i++) {
                if (SdkApplication.getInstance().lampDevices.get(i).getType().equals("12")) {
                    lampFans.add(SdkApplication.getInstance().lampDevices.get(i));
                    List<String> fanNames = TextMatcher.buildVariants(SdkApplication.getInstance().lampDevices.get(i).getName());
                    for (String fan : fanNames) {
                        if (name1.equals(fan)) {
                            fans.add(SdkApplication.getInstance().lampDevices.get(i));
                            break;
                        }
                    }
                }
            }
            // A named match uses the first fan; without one, a sole fan-type device is controlled
            // whatever its name. 0 is returned regardless of what FanCommand does.
            if (fans.size() == 1) {
                new FanCommand().handle(fans.get(0), action, ruleItem.getParams());
                return 0;
            } else if (fans.size() > 1) {
                new FanCommand().handle(fans.get(0), action, ruleItem.getParams());
                return 0;
            } else {
                if (lampFans.size() == 1) {
                    new FanCommand().handle(lampFans.get(0), action, ruleItem.getParams());
                    return 0;
                } else {
                    return 1000;
                }
            }
        } else if (action.contains("switch_")) {
            //开关处理
            List<DeviceInfo> lampInfos = new ArrayList<>();
            // getInfos appends the cached switch objects themselves, so setting the status here
            // changes the entries in switchDevices.
            getInfos("le_switch_name", SdkApplication.getInstance().switchDevices, lampInfos, ruleItem);
            if (lampInfos.size() == 1) {
                DeviceInfo deviceInfo = lampInfos.get(0);
                // Open and close set status "02" and "01"; any other switch action sends the
                // device with its status as it was. With several matches only the first is sent.
                if (action.equals("switch_open")) {
                    deviceInfo.setStatus("02");
                } else if (action.equals("switch_close")) {
                    deviceInfo.setStatus("01");
                }
                LanCommandSender.getInstance().sendDateCommand(deviceInfo);
                return 0;
            } else if (lampInfos.size() > 1) {
                DeviceInfo deviceInfo = lampInfos.get(0);
                if (action.equals("switch_open")) {
                    deviceInfo.setStatus("02");
                } else if (action.equals("switch_close")) {
                    deviceInfo.setStatus("01");
                }
                LanCommandSender.getInstance().sendDateCommand(deviceInfo);
                return 0;
            } else {
                return 1000;
            }
        } else if (action.contains("curtain_")) {
            //窗帘处理
            List<DeviceInfo> lampInfos = new ArrayList<>();
            // Curtains are matched by name variants like switches. Open, close and position each
            // set a status and brightness before the device is sent, and curtain_value takes its
            // brightness from getSdkValue.
            getInfos("le_curtain_name", SdkApplication.getInstance().curtainDevices, lampInfos, ruleItem);
            if (lampInfos.size() == 1) {
                DeviceInfo lightInfo = lampInfos.get(0);
                if (action.equals("curtain_open")) {
                    lightInfo.setStatus("02");
                    lightInfo.setBrightness(1000);
                } else if (action.equals("curtain_close")) {
                    lightInfo.setStatus("01");
                    lightInfo.setBrightness(1000);
                } else if (action.equals("curtain_value")) {
                    lightInfo.setStatus("02");
                    lightInfo.setBrightness(getSdkValue(action, ruleItem.getParams()));
                }
                LanCommandSender.getInstance().sendDateCommand(lightInfo);
                return 0;
            } else if (lampInfos.size() > 1) {
                DeviceInfo lightInfo = lampInfos.get(0);
                if (action.equals("curtain_open")) {
                    lightInfo.setStatus("02");
                    lightInfo.setBrightness(1000);
                } else if (action.equals("curtain_close")) {
                    lightInfo.setStatus("01");
                    lightInfo.setBrightness(100);
                } else if (action.equals("curtain_value")) {
                    lightInfo.setStatus("02");
                    lightInfo.setBrightness(getSdkValue(action, ruleItem.getParams()));
                }
                LanCommandSender.getInstance().sendDateCommand(lightInfo);
                return 0;
            } else {
                // When no curtain matches by name, a sole curtain in the cache is controlled
                // anyway; with none or several, 1000 is returned.
                List<DeviceInfo> devices = SdkApplication.getInstance().curtainDevices;
                if (devices.size() == 1) {
                    DeviceInfo lightInfo = devices.get(0);
                    if (action.equals("curtain_open")) {
                        lightInfo.setStatus("02");
                        lightInfo.setBrightness(1000);
                    } else if (action.equals("curtain_close")) {
                        lightInfo.setStatus("01");
                        lightInfo.setBrightness(100);
                    } else if (action.equals("curtain_value")) {
                        lightInfo.setStatus("02");
                        lightInfo.setBrightness(getSdkValue(action, ruleItem.getParams()));
                    }
                    LanCommandSender.getInstance().sendDateCommand(lightInfo);
                    return 0;
                } else {
                    return 1000;
                }
            }
        } else if (action.contains("socket_")) {
            // 插座处理
            String socketName = ruleItem.getParams().get("le_socket_name");
            VoiceDeviceSelection firstBean = findLeTouchSwitchBean(socketName);
            if (firstBean != null) {
                String cmd = null;
                if (action.equals("socket_open")) {
                    cmd = DeviceCommandUtil.buildControlCommandIf(firstBean.getDevice(), firstBean.getSelectedIndex(), true);
                    if (cmd != null && cmd.length() > 0) {
                        LanCommandSender.getInstance().buildRawCommand(firstBean.getDevice(), cmd);
                    }
                } else if (action.equals("socket_close")) {
                    cmd = DeviceCommandUtil.buildControlCommandIf(firstBean.getDevice(), firstBean.getSelectedIndex(), false);
                    if (cmd != null && cmd.length() > 0) {
                        LanCommandSender.getInstance().buildRawCommand(firstBean.getDevice(), cmd);
                    }
                }
                return 0;
            } else {
                return 1000;
            }
        } else {
            // Any other rule type is reported as handled with 0, and nothing is sent.
            return 0;
        }
    }

    /**
     * Appends to lampInfos, in list order, every item in baseinfos with a TextMatcher name variant
     * equal to the rule param under key. The caller's list is filled in place rather than
     * returned. Items are cast to DeviceInfo, so the list must hold DeviceInfo objects.
     */
    private static void getInfos(String key, List<? extends LeBaseInfo> baseinfos, List<DeviceInfo> lampInfos, RuleItem ruleItem) {
        String name = ruleItem.getParams().get(key);
        for (int i = 0; i < baseinfos.size(); i++) {
            List<String> v = TextMatcher.buildVariants(baseinfos.get(i).getName());
            for (String s : v) {
                if (name.equals(s)) {
                    lampInfos.add((DeviceInfo) baseinfos.get(i));
                    break;
                }
            }
        }
    }

    /**
     * Looks up the SDK status for a rule type in RuleManager.statusValues.
     */
    private static LE_Status getSdkAction(String action) {
        return RuleManager.getInstance().statusValues.get(action);
    }

    /**
     * Chooses the numeric argument for a rule. "rgb" types use the colour param, and "value" types
     * look up the spoken "num" param in numberValues. Other types look up the type itself,
     * defaulting to 0 when it is absent. "rgb" is tested first, so a type containing both words is
     * treated as a colour.
     */
    private static int getSdkValue(String action, Map<String, String> params) {
        if (action.contains("rgb")) {
            //颜色处理
            String le_rgb = params.get("lamp_rgb");
            return getLeRGBvalue(le_rgb);
        } else if (action.contains("value")) {
            String num = params.get("num");
            return RuleManager.getInstance().numberValues.get(num);
        } else {
            if (RuleManager.getInstance().numberValues.get(action) == null) {
                return 0;
            }
            return RuleManager.getInstance().numberValues.get(action);
        }
    }

    /**
     * Maps the first colour character found, in the order below, to a 24-bit RGB value; no match
     * gives 0.
     */
    private static int getLeRGBvalue(String le_rgb) {
        if (le_rgb.contains("红")) {
            return 0xFF0000;
        } else if (le_rgb.contains("橙")) {
            return 0xFF8000;
        } else if (le_rgb.contains("黄")) {
            return 0xFFFF00;
        } else if (le_rgb.contains("绿")) {
            return 0x00FF00;
        } else if (le_rgb.contains("蓝")) {
            return 0x0000FF;
        } else if (le_rgb.contains("青")) {
            return 0x00FFFF;
        } else if (le_rgb.contains("紫")) {
            return 0x8B00FF;
        } else {
            return 0x00;
        }
    }

    /**
     * Fills rulelList in the fixed order that func relies on, since the first matching rule wins.
     * It appends without clearing, so it runs only while the list is empty.
     */
    private static void init() {
        rulelList.add(new TurnOffCommand());
        rulelList.add(new TurnOnCommand());
        rulelList.add(new BrightenCommand());
        rulelList.add(new DimCommand());
        rulelList.add(new MinBrightnessCommand());
        rulelList.add(new MaxBrightnessCommand());
        rulelList.add(new CoolWhiteCommand());
        rulelList.add(new WarmWhiteCommand());
        rulelList.add(new NeutralWhiteCommand());
        rulelList.add(new GatewayStatusCommand());
        rulelList.add(new RefreshDevicesCommand());
    }


    /**
     * Builds a new selection for each cached switch device, titled with its sn and holding its
     * button names as options. Because the objects are fresh on each call, a selected index set by
     * one lookup never leaks into another.
     */
    private static ArrayList<VoiceDeviceSelection> getTouchSwitchList() {
        ArrayList<VoiceDeviceSelection> result = new ArrayList<>();
        for (int i = 0; i < SdkApplication.getInstance().switchDevices.size(); i++) {
            DeviceInfo deviceInfo = SdkApplication.getInstance().switchDevices.get(i);
            VoiceDeviceSelection bean = new VoiceDeviceSelection();
            bean.setTitle(deviceInfo.getSn());
            bean.setDevice(deviceInfo);
            bean.setOptions(DeviceCommandUtil.getDeviceNamesOrEmpty(deviceInfo));
            result.add(bean);
        }
        return result;
    }

    /**
     * Collects devices whose processed pinyin name occurs in the pinyin command: leading digit
     * stripped, toneless, single digits spelled. One hit is used as is, and several are narrowed
     * by getTargetDeviceFromList. The result is a new Device built from the sn, name and given
     * type, or null.
     */
    private static Device getTargetDeviceFromType(String command, List<DeviceInfo> baseinfos, LE_Control_Type type) {
        List<DeviceInfo> infos = new ArrayList<>();
        for (DeviceInfo he_deviceInfo : baseinfos) {
            String pinYinName = PinyinConverter.convert(CommandUtils.stripLeadingDigit(he_deviceInfo.getName()), " ", ToneType.WITHOUT_TONE);
            String name = checkNameWithNumbers(pinYinName);
            if (command.contains(name)) {
                infos.add(he_deviceInfo);
            }
        }
        if (infos.size() > 0) {
            DeviceInfo deviceInfo;
            if (infos.size() == 1) {
                deviceInfo = infos.get(0);
            } else {
                deviceInfo = getTargetDeviceFromList(command, infos);
            }
            if (deviceInfo != null) {
                return new Device(deviceInfo.getSn(), deviceInfo.getName(), type);
            }
        }
        return null;
    }

    /**
     * Picks among several candidates by taking the shortest name as the shared part, the first one
     * on ties. That part is removed from each candidate's processed pinyin, and the first
     * candidate whose remainder still occurs in the command wins; otherwise the shortest is
     * returned. For example, with "台灯" listed before "灯" and command "kai tai deng", "tai deng"
     * minus "deng" leaves "tai ", which the command contains, so 台灯 is chosen.
     */
    private static DeviceInfo getTargetDeviceFromList(String command, List<DeviceInfo> baseinfos) {
        DeviceInfo min = null;
        for (DeviceInfo he_deviceInfo : baseinfos) {
            if (min == null) {
                min = he_deviceInfo;
            } else {
                if (he_deviceInfo.getName().length() < min.getName().length()) {
                    min = he_deviceInfo;
                }
            }
        }
        if (min != null) {
            String pinYinMin = PinyinConverter.convert(CommandUtils.stripLeadingDigit(min.getName()), " ", ToneType.WITHOUT_TONE);
            pinYinMin = checkNameWithNumbers(pinYinMin);
            for (DeviceInfo he_deviceInfo : baseinfos) {
                String sendName = PinyinConverter.convert(CommandUtils.stripLeadingDigit(he_deviceInfo.getName()), " ", ToneType.WITHOUT_TONE);
                sendName = checkNameWithNumbers(sendName);
                if (command.contains(sendName.replace(pinYinMin, ""))) {
                    return he_deviceInfo;
                }
            }
            return min;
        }
        return null;
    }

}

/*
 * Rebuilds voice-rule text from the device, scene and area lists held by SdkApplication and stores
 * it in RuleManager's rules map. Each branch of applyRule first calls refreshRules to blank its
 * own keys and gather every other non-empty rule. It then sorts name variants longest first, joins
 * them as "key = a,b,c", appends that text, and passes the combined list to
 * RuleManager.applyRules.
 */
package cn.calvito.voice.rule;

import cn.calvito.le_android_sdk.common.EventCodes;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.LeBaseInfo;
import cn.calvito.le_android_sdk.protocol.Logger2;

import com.calvito.lskj_base.text.TextMatcher;
import com.calvito.lskj_base.helper.DeviceCommandUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RuleBuilder {

    /**
     * Rebuilds the rules for each code in EventCodes.codes in turn.
     */
    public static void applyAll() {
        int[] needApplyCodes = EventCodes.codes;
        for (int code : needApplyCodes) {
            applyRule(code);
        }
    }

    /**
     * Codes not matched below return without touching any rule. The lamp and socket paths fall
     * through to the final applyRules; the scene, area and curtain branches return after
     * putNameEntryWithPrefix, which applies rules itself.
     */
    public static void applyRule(int type) {
        List<String> needApplyNames;

        if (type == 4001) {
            // 灯
            needApplyNames = new ArrayList<>();
            needApplyNames.add("le_name");
            needApplyNames.add("le_fan_name");
            // Blanks le_name and le_fan_name and refills needApplyNames with the other stored
            // rules; with no lamps the method returns here, so no apply happens.
            refreshRules(needApplyNames);
            if (SdkApplication.getInstance().lampDevices.size() <= 0) {
                return;
            }

            List<String> mLightNames = new ArrayList<>();
            List<String> lightNames = new ArrayList<>();
            // Devices whose type is "12" go to the fan list and all others to the light list; each
            // name contributes every variant TextMatcher.buildVariants returns.
            for (int i = 0; i < SdkApplication.getInstance().lampDevices.size(); i++) {
                //过滤掉含有 通配符的名称
                if (SdkApplication.getInstance().lampDevices.get(i).getName().contains("?")) {
                    continue;
                }
                if (SdkApplication.getInstance().lampDevices.get(i).getType().equals("12")) {
                    lightNames.addAll(TextMatcher.buildVariants(SdkApplication.getInstance().lampDevices.get(i).getName()));
                } else {
                    mLightNames.addAll(TextMatcher.buildVariants(SdkApplication.getInstance().lampDevices.get(i).getName()));
                }
            }
            // Added before sorting, so 所有灯 lands among the names by its length rather than at a
            // fixed place.
            mLightNames.add("所有灯");
            // A comparator failure is only printed; the list keeps whatever order it has and the
            // rule is still built.
            try {
                Collections.sort(mLightNames, new LightNameComparator());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // List.toString gives "[a, b]"; dropping all spaces, including any inside a name, and
            // then the brackets leaves "a,b". So lights 客厅灯 and 所有灯, equal in length, give
            // "le_name = 客厅灯,所有灯".
            String allGoods = mLightNames.toString().replaceAll(" ", "");
            allGoods = allGoods.substring(1, allGoods.length() - 1);
            String itemName = "le_name = " + allGoods;

            RuleManager.getInstance().rules.put("le_name", itemName);
            needApplyNames.add(itemName);

            if (lightNames.size() > 0) {
                if (lightNames.size() > 1) {
                    try {
                        Collections.sort(lightNames, new FanNameComparator());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Inserted after sorting, so 风扇 always leads the fan rule whatever its length.
                lightNames.add(0, "风扇");
                allGoods = lightNames.toString().replaceAll(" ", "");
                allGoods = allGoods.substring(1, allGoods.length() - 1);
                itemName = "le_fan_name = " + allGoods;
                RuleManager.getInstance().rules.put("le_fan_name", itemName);
                needApplyNames.add(itemName);
                Logger2.error(itemName);
            }
        } else if (type == 12 || type == 4003) {
            // 情景
            needApplyNames = new ArrayList<>();
            // Codes 12 and 4003 both rebuild the scene rule from sceneCache, passing flag false to
            // buildVariants; area names below come from the scenes list, also with false.
            needApplyNames.add("le_scene_name");
            refreshRules(needApplyNames);
            putNameEnrtyFlag("le_scene_name", SdkApplication.getInstance().sceneCache, false, needApplyNames);
            return;
        } else if (type == 13 || type == 4002) {
            // 区域
            needApplyNames = new ArrayList<>();
            needApplyNames.add("le_area_name");
            refreshRules(needApplyNames);
            putNameEnrtyFlag("le_area_name", SdkApplication.getInstance().scenes, false, needApplyNames);
            return;
        } else if (type == 4006) {
            //窗帘
            needApplyNames = new ArrayList<>();
            needApplyNames.add("le_curtain_name");
            refreshRules(needApplyNames);
            putNameEntryWithPrefix("le_curtain_name", SdkApplication.getInstance().curtainDevices, true, needApplyNames, "窗帘");
            return;
        } else if (type == 4004 || type == 4005) {
            //开关
            needApplyNames = new ArrayList<>();
            needApplyNames.add("le_switch_name");
            refreshRules(needApplyNames);
            // putNameEntry applies the switch rule at once when switch devices exist; the socket
            // rule below is built in a second pass over the same devices.
            putNameEntry("le_switch_name", SdkApplication.getInstance().switchDevices, needApplyNames);

            //插座
            needApplyNames = new ArrayList<>();
            needApplyNames.add("le_socket_name");
            // Refreshing again picks up the switch rule just stored, so the final apply includes
            // both.
            refreshRules(needApplyNames);
            List<String> socketName = new ArrayList<>();
            for (int i = 0; i < SdkApplication.getInstance().switchDevices.size(); i++) {
                socketName.addAll(DeviceCommandUtil.getDeviceNames(SdkApplication.getInstance().switchDevices.get(i)));
            }
            // With no socket names the method returns before applying, leaving le_socket_name
            // blank in the map.
            if (socketName.size() <= 0) {
                return;
            }
            if (socketName.size() > 1) {
                try {
                    Collections.sort(socketName, new SocketNameComparator());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String allGoods = socketName.toString().replaceAll(" ", "");
            allGoods = allGoods.substring(1, allGoods.length() - 1);
            String itemName = "le_socket_name = " + allGoods;
            RuleManager.getInstance().rules.put("le_socket_name", itemName);
            needApplyNames.add(itemName);
            Logger2.error(itemName);
        } else {
            return;
        }

        RuleManager.getInstance().applyRules(needApplyNames);

    }

    /**
     * Shortcut with flag true and no leading entry.
     */
    private static void putNameEntry(String name, List<? extends LeBaseInfo> list, List<String> needApplyNames) {
        putNameEntryWithPrefix(name, list, true, needApplyNames, null);
    }

    private static void putNameEnrtyFlag(String name, List<? extends LeBaseInfo> list, boolean flag, List<String> needApplyNames) {
        putNameEntryWithPrefix(name, list, flag, needApplyNames, null);
    }

    /**
     * Does nothing, not even apply, when list is empty; otherwise it builds, stores, adds and
     * applies one rule. If every name contains ?, "[]" trims to an empty string, giving for
     * example "le_curtain_name = 窗帘".
     */
    private static void putNameEntryWithPrefix(String name, List<? extends LeBaseInfo> list, boolean flag, List<String> needApplyNames, String insertItem) {
        if (list.size() > 0) {
            List<String> curtainName = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                //过滤掉含有 通配符的名称
                if (list.get(i).getName().contains("?")) {
                    continue;
                }
                curtainName.addAll(TextMatcher.buildVariants(list.get(i).getName(), flag));
            }
            //按照名称从长到短的顺序进行排序
            if (curtainName.size() > 1) {
                Collections.sort(curtainName, new ItemNameComparator());
            }
            if (insertItem != null) {
                if (insertItem.length() > 0) {
                    curtainName.add(0, insertItem);
                }
            }
            String allGoods = curtainName.toString().replaceAll(" ", "");
            allGoods = allGoods.substring(1, allGoods.length() - 1);
            String itemName = name + " = " + allGoods;
            RuleManager.getInstance().rules.put(name, itemName);
            needApplyNames.add(itemName);
            Logger2.error(itemName);
            RuleManager.getInstance().applyRules(needApplyNames);
        }
    }

    /**
     * Blanks each key passed in, then replaces the list's content with every non-empty rule text
     * in the map, so the list is input as keys and output as rule texts.
     */
    private static void refreshRules(List<String> needApplyNames) {
        for (String needApplyName : needApplyNames) {
            // Keys stay in the map with an empty value, which the loop below skips.
            RuleManager.getInstance().rules.put(needApplyName, "");
        }
        needApplyNames.clear();
        List<String> keys = new ArrayList<>(RuleManager.getInstance().rules.keySet());
        for (String key : keys) {
            if (RuleManager.getInstance().rules.get(key) != null) {
                if (RuleManager.getInstance().rules.get(key).length() > 0) {
                    needApplyNames.add(RuleManager.getInstance().rules.get(key));
                }
            }
        }
    }

}

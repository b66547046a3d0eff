/*
 * Turns a rule-matching result into a command for a saved remote-control entry. sendCommand picks
 * the most specific match and resolves the entry it names. It then checks through
 * WifiDeviceManager that the linked device is known and online. After that it either sends a
 * learned code directly or hands the action to the AirRemoteControl, TvController or FanController
 * singleton bound to that entry. When a generic air-conditioner request fits several saved air
 * conditioners, the match and action are parked in the singleton's pending fields. A later input
 * that names one of them and matches no rule resumes that parked command.
 */
package com.zalsatec.sdk.lskj.control;

import android.content.Context;

import cn.calvito.le_android_sdk.common.SdkApplication;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvito.lskj_base.helper.StatusTextFormatter;
import com.calvito.lskj_base.yk.DeviceTypes;
import com.calvito.lskj_base.yk.command.CommandResult;
import com.calvirio.sdk.model.RemoteControl;
import com.calvirio.sdk.wifi.DeviceController;
import com.calvirio.sdk.wifi.listener.IDeviceControllerListener;
import com.zalsatec.sdk.lskj.StringIds;
import com.zalsatec.sdk.lskj.bean_dao.MyRemoteControlEntry;
import com.zalsatec.sdk.lskj.database.DatabaseManager;
import com.zalsatec.sdk.lskj.f.MatchResult;
import com.zalsatec.sdk.lskj.f.RuleMatch;
import com.zalsatec.sdk.lskj.f.RuleMatcher;
import com.zalsatec.sdk.lskj.service.RemoteKeyUtils;
import com.zalsatec.sdk.lskj.service.WifiDeviceManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.pinyin.PinyinConverter;
import app.pinyin.ToneType;

/**
 * Description:
 * <p>
 * 遥控方式
 */

public class ControlDispatcher {
    /**
     * Static and overwritten by every constructor call; used for string resources, the
     * WifiDeviceManager lookup and the DeviceController built in sendCommand.
     */
    private static Context appContext;
    private static ControlDispatcher instance;
    protected static final String TAG = "c";

    public ControlDispatcher(Context context) {
        appContext = context;
    }

    /**
     * Lazily creates the shared dispatcher, so the context passed on later calls is ignored;
     * sendCommand reads and writes its pending state through this instance.
     */
    public static ControlDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new ControlDispatcher(context);
        }
        return instance;
    }

    /**
     * Pending fields carry state between two sendCommand calls: the parked match, its action and
     * the candidate air-conditioner names. They are filled only when several air conditioners
     * qualify and cleared once one entry is resolved.
     */
    private RuleMatch pendingEntry;
    private String pendingKey;
    private List<String> pendingNames = new ArrayList<>();

    /**
     * Returns false when no entry can be resolved or no learned code fits. It returns true with a
     * message when the device is missing or offline, or when the user must choose an air
     * conditioner, and true after a command is handed off.
     */
    public CommandResult sendCommand(MatchResult result) {
        String controlName = "";
        boolean isFound = false;
        if (result == null) return new CommandResult(false);
        List<RuleMatch> matches = result.getMatches();
        // With no rule match, the raw input is scanned for a pending air-conditioner name; only
        // then does the call fall through to the resume path below.
        if (matches.size() == 0) {
            // no rule matched: the input may name one of the pending air conditioners
            for (String name : instance.pendingNames) {
                // Plain substring test in list order, so the first hit wins. For example, with
                // pending names "bedroom" and "living room", the input "living room on" selects
                // "living room".
                if (result.getInput().contains(name)) {
                    controlName = name;
                    isFound = true;
                    break;
                }
            }
            if (!isFound) {
                return new CommandResult(false);
            }
        }

        // Sorting puts the most specific match at index 0, which is the only one used below.
        if (matches.size() > 1) {
            try {
                Collections.sort(matches, new Comparator<RuleMatch>() {
                    private int compareEntries(RuleMatch a, RuleMatch b) {
                        if (a == null && b == null) return 0;
                        if (a == null) return -1;
                        if (b == null) return 1;
                        // A match with more parameters sorts first; for example, 3 params come
                        // before 2. Equal counts fall through to the name comparison.
                        if (a.getParams().size() > b.getParams().size()) {
                            return -1;
                        } else if (a.getParams().size() == b.getParams().size()) {

                        } else return 1;
                        String a_name = "";
                        String b_name = "";
                        List<String> keys1 = new ArrayList<>(a.getParams().keySet());
                        List<String> keys2 = new ArrayList<>(b.getParams().keySet());
                        // The first parameter key containing "name", in keySet order, supplies
                        // each side's name; if none exists the name stays empty.
                        for (String key1 : keys1) {
                            if (key1.contains("name")) {
                                a_name = a.getParams().get(key1);
                                break;
                            }
                        }
                        for (String key2 : keys2) {
                            if (key2.contains("name")) {
                                b_name = b.getParams().get(key2);
                                break;
                            }
                        }

                        if (a_name == null && b_name == null) return 0;
                        if (a_name == null) return 1;
                        if (b_name == null) return -1;
                        // Longer names sort first, so "bedroom fan" (11 chars) precedes "fan" (3
                        // chars); equal lengths keep the comparator at 0.
                        if (a_name.length() > b_name.length()) {
                            return -1;
                        } else if (a_name.length() == b_name.length()) {
                            return 0;
                        } else return 1;
                    }

                    @Override public int compare(RuleMatch e1, RuleMatch e2) {
                        return compareEntries(e1, e2);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        RuleMatch ruleMatch;

        String action;
        MyRemoteControlEntry controlEntry;
        if (!isFound) {
            ruleMatch = result.getMatches().get(0);
            action = ruleMatch.getAction();
            String optionalColumnValue = "";
            controlEntry = null;
            // Looks up each known entry-name key in the match's parameters; the first key present
            // decides which saved entry is meant.
            for (String string : RuleMatcher.getInstance().entryNames) {
                optionalColumnValue = ruleMatch.getParams().get(string);
                if (optionalColumnValue != null) {
                    controlEntry = RuleMatcher.getInstance().entries.get(optionalColumnValue);
                    break;
                }
            }

            // optionalColumnValue is non-null here only when a name value was found but is not a
            // saved entry, so the "kongtiao" branch runs only for that exact value.
            if (controlEntry == null) {
                if (optionalColumnValue != null && optionalColumnValue.equals("kongtiao")) {
                    List<MyRemoteControlEntry> entryList = DatabaseManager.getInstance(null).getDaoSession()
                            .getMyRemoteControlEntryDao().loadAll();
                    if (entryList == null) return new CommandResult(false);
                    else if (entryList.size() <= 0) return new CommandResult(false);
                    StringBuffer s = new StringBuffer();
                    int num = 0;
                    // Collects every saved entry typed as an air conditioner; controlEntry ends as
                    // the last one seen, and names are joined with "、" for the prompt.
                    for (MyRemoteControlEntry e : entryList) {
                        if (e.getType() != null && e.getType().intValue() == DeviceTypes.AIR_CONDITIONER) {
                            num++;
                            instance.pendingNames.add(e.getName());
                            controlEntry = e;
                            s.append("、").append(e.getName());
                        }
                    }
                    // A single candidate is used as-is and any parked command is dropped.
                    if (num == 1) {
                        // exactly one air conditioner: use it directly
                        instance.pendingEntry = null;
                        instance.pendingKey = null;
                        instance.pendingNames.clear();
                    } else if (num > 0) {
                        instance.pendingEntry = ruleMatch;
                        instance.pendingKey = action;
                        CommandResult commandResult = new CommandResult(true);
                        commandResult.setMessage(appContext.getString(StringIds.multiple_air_conditioners) + s.substring(1)
                                .toString());
                        return commandResult;
                    } else {
                        return new CommandResult(false);
                    }
                } else {
                    return new CommandResult(false);
                }
            } else {
                // The entry was named directly, so any earlier pending choice is discarded.
                instance.pendingEntry = null;
                instance.pendingKey = null;
                instance.pendingNames.clear();
            }
        } else {
            // Resume path: the chosen name is looked up among saved entries, and the parked match
            // and action replace the empty current ones before all pending state is cleared.
            controlEntry = RuleMatcher.getInstance().entries.get(controlName);
            if (controlEntry == null) return new CommandResult(false);
            ruleMatch = instance.pendingEntry;
            action = instance.pendingKey;
            instance.pendingNames.clear();
            instance.pendingEntry = null;
            instance.pendingKey = null;
        }


        // The device is found by the entry's MAC. Missing or offline devices return success with a
        // message, so the caller reports the reason instead of treating the input as unrecognised.
        GizWifiDevice device = WifiDeviceManager.getInstance(appContext).devicesByMac
                .get(controlEntry.getMac());
        if (device == null) {
            return new CommandResult(true, appContext.getString(StringIds.device_not_found));
        } else if (!(WifiDeviceManager.getInstance(appContext)
                .isDeviceOnline(device.getNetStatus()))) {
            return new CommandResult(true, appContext.getString(StringIds.device_offline));
        }
        // Every command below goes through this controller; its listener callbacks take no action.
        DeviceController controller = new DeviceController(appContext, device,
                new IDeviceControllerListener() {
                    @Override
                    public void didSetCustomInfo(GizWifiErrorCode result,
                            GizWifiDevice device) {
                        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                        }
                    }

                    @Override
                    public void didGetHardwareInfo(GizWifiErrorCode result,
                            GizWifiDevice device,
                            ConcurrentHashMap<String, String> hardwareInfo) {
                        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                            if (hardwareInfo != null) {
                            }
                        }
                    }

                    @Override
                    public void didUpdateNetStatus(GizWifiDevice device,
                            GizWifiDeviceNetStatus netStatus) {
                        switch (device.getNetStatus()) {
                            case GizDeviceOffline:    //离线
                                break;
                            case GizDeviceOnline:    //在线
                                break;
                            default:
                                break;
                        }
                    }
                });
        // Entries with learned codes, identified by these type values, are sent straight from
        // their stored JSON instead of through a device-specific controller.
        if (controlEntry.getType() != null && (controlEntry.getType().intValue()
                == RemoteKeyUtils.selectedIndex || controlEntry.getType().intValue() == 18
                || controlEntry.getType().intValue() == 19)) {
            // The "study" parameter is compared with the toneless pinyin of each learned key name,
            // joined with no separator; the first equal key in the map's stored order supplies the
            // code.
            String tag = ruleMatch.getParams().get("study");
            Type type = new TypeToken<LinkedHashMap<String, String>>() {}.getType();
            LinkedHashMap<String, String> codes = new Gson().fromJson(controlEntry.getStudyKey(),
                    type);
            if (codes == null) {
                return new CommandResult(false);
            }
            String command = null;
            String containKey = null;
            for (Map.Entry<String, String> entry : codes.entrySet()) {
                containKey = entry.getKey();
                if (tag.equals(PinyinConverter.convert(containKey, "", ToneType.WITHOUT_TONE))) {
                    command = entry.getValue();
                    break;
                }
            }
            if (command != null) {
                // Entries whose rid is "315" go out through send433; all others go through
                // sendCMD.
                if ("315".equals(controlEntry.getRid())) {
                    controller.send433(command);
                } else {
                    controller.sendCMD(command);
                }
                // 状态显示
                StatusTextFormatter.statusText =
                        "[" + SdkApplication.getInstance().getString(StringIds.remote_control_tag) + "]" + controlEntry
                                .getName() + containKey;
                return new CommandResult(true);
            } else return new CommandResult(false);
        }
        // The remote's type id decides which singleton controller handles the action.
        RemoteControl rc = RemoteKeyUtils.getRemoteControl(controlEntry);
        if (rc == null) return new CommandResult(false);
        if (rc.gettId() == 7) {
            // The singleton is rebound only when it has no entry or one with a different name, so
            // entries with equal names share one binding and its loaded command map.
            if (AirRemoteControl.getInstance().remoteEntry == null || (!AirRemoteControl
                    .getInstance().remoteEntry.getName().equals(controlEntry.getName()))) {
                AirRemoteControl.getInstance().bind(controlEntry, controller);
            }
            AirRemoteControl.getInstance().handleCommand(action, ruleMatch);
        } else if (rc.gettId() == DeviceTypes.TV || rc.gettId() == DeviceTypes.SET_TOP_BOX
                || rc.gettId() == DeviceTypes.IPTV || rc.gettId() == DeviceTypes.TV_BOX) {
            if (TvController.getInstance().entry == null || !TvController.getInstance().entry
                    .getName().equals(controlEntry.getName())) {
                TvController.getInstance().bind(controlEntry, controller);
            }
            TvController.getInstance().dispatchKey(action, ruleMatch);
        } else if (rc.gettId() == DeviceTypes.FAN) {
            if (FanController.getInstance().entry == null || !FanController.getInstance().entry
                    .getName().equals(controlEntry.getName())) {
                FanController.getInstance().bind(controlEntry, controller);
            }
            FanController.getInstance().dispatchKey(action, ruleMatch);
        }
        // Also reached when the type id matches none of the branches, in which case nothing is
        // sent but true is still returned.
        return new CommandResult(true);
    }
}
